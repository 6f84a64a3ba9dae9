// Library code that R8 had merged into src/main/java/unnamed/SwitchRunnable.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// SwitchRunnable.java, first commit lines 205-245
            case 2: {
                ResultRegistry registry = (ResultRegistry) this.target;
                int id2 = this.index;
                Object result = ((ContentInfoWrapper) this.payload).result;
                // Unknown request codes are ignored.
                String key = (String) registry.keys.get(id2);
                if (key == null) {
                    return;
                }

                LauncherEntry entry = (LauncherEntry) registry.launchers.get(key);
                Launcher launcher = null;
                if (entry != null) {
                    launcher = entry.launcher;
                }

                // With no launcher, the result is kept in results for later pickup. With one, it
                // is delivered only if the key was still marked launched, and removing the key
                // makes delivery happen once.
                if (launcher == null) {
                    registry.unclaimed.remove(key);
                    registry.results.put(key, result);
                } else {
                    if (registry.launchedKeys.remove(key)) {
                        launcher.onResult(result);
                    }
                }

                return;
            }
            case 3:
                ((ResultRegistry) this.target).dispatchIntent(this.index, 0, (new Intent()).setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.payload));
                return;
            case 4: {
                AssetFontLoader loader = (AssetFontLoader) this.target;
                int id3 = this.index;
                Object result = this.payload;
                FontLoaderRunnable listener = loader.listener;
                listener.dispatchResult(id3, result);
                return;
            }

// SwitchRunnable.java, first commit lines 270-277
                    ViewHolder child = RecyclerView.getChildViewHolderInt(childAt);
                    RecyclerView owner;
                    int position;
                    if (child != null && (owner = child.mOwnerRecyclerView) != null) {
                        position = owner.J(child);
                    } else {
                        position = -1;
                    }
