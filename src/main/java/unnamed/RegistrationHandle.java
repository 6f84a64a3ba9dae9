/*
 * Closing removes the stored registration from the owner's listeners, so a registration can be
 * scoped with try-with-resources.
 */
package unnamed;

public final class RegistrationHandle implements AutoCloseable
{
    public final ExposureSetting owner;
    public final Consumer3 registration;
    
    public RegistrationHandle(ExposureSetting owner, Consumer3 registration)
    {
        this.owner = owner;
        this.registration = registration;
    }
    
    @Override
    public final void close()
    {
        owner.listeners.remove(registration);
    }
}
