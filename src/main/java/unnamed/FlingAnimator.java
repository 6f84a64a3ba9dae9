/*
 * Advances a simple bounce animation by the real time elapsed since the previous update() call.
 * The state chooses between a falling phase and a timed wait.
 */
package unnamed;

import android.os.SystemClock;

public final class FlingAnimator
{
    public float position;
    public float velocity;
    public int state;
    public long lastTimeMs;
    public int bounceCount;
    public long elapsedInState;

    public final void update()
    {
        long l = SystemClock.elapsedRealtime();
        long l1 = l - lastTimeMs;
        lastTimeMs = l;
        switch (CameraUtils2.minusOne(state))
        {
        default:
            return;

        case 0: // '\0'
            // Velocity changes before position under a constant pull of -7e-6 per ms squared,
            // which removes 0.000112 over 16 ms.
            velocity = velocity + -7E-006F * (float)l1;
            position = position + velocity * (float)l1;
            if (!(position >= 0.0F))
            {
                position = 0.0F;
                // A hit at zero reverses and damps the velocity, so -0.01 becomes 0.0055. The
                // second bounce ends the fall and sets state 2.
                velocity = -(0.55F * velocity);
                if (++bounceCount >= 2)
                {
                    position = 0.0F;
                    velocity = 0.0015F;
                    bounceCount = 0;
                    elapsedInState = 0L;
                    state = 2;
                    return;
                }
            }
            return;

        case 1: // '\001'
            // Once 800 ms have accumulated in this state, it switches to state 1.
            elapsedInState += l1;
            if (elapsedInState >= 800L)
            {
                state = 1;
            }
            return;
        }
    }
}
