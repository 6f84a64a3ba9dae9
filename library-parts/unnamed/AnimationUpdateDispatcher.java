// Library code that R8 had merged into src/main/java/unnamed/AnimationUpdateDispatcher.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// AnimationUpdateDispatcher.java, first commit lines 25-45
            case 0:
                ChangeAnimation animation = (ChangeAnimation) obj;
                // Case 0 uses the animator's fraction passed through the target's own
                // interpolator, not the animated value.
                animation.state.progress = animation.interpolator.getInterpolation(animation.animator.getAnimatedFraction());
                return;
            case 1:
                FadeHolder holder = (FadeHolder) obj;
                holder.getClass();
                float floatValue = ((Float) update.getAnimatedValue()).floatValue();
                holder.view.setAlpha(floatValue);
                return;
            case 2:
                AlphaState state = (AlphaState) obj;
                state.getClass();
                float floatValue2 = ((Float) update.getAnimatedValue()).floatValue();
                // Case 2 expects a Float from 0 to 1. Paint alpha is scaled to 0..255, so 0.5
                // gives 127, while the raw fraction is kept in alpha.
                state.paint.setAlpha((int) (255.0f * floatValue2));
                state.alpha = floatValue2;
                return;
