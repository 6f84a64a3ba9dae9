package unnamed;

/**
 * Closing detaches the registration from its owner. The handle keeps both references afterwards.
 */
public final class RegistrationHandle implements AutoCloseable
{
    public final ExposureSetting owner;
    public final Registration registration;
    
    public RegistrationHandle(ExposureSetting owner, Registration registration)
    {
        this.owner = owner;
        this.registration = registration;
    }
    
    @Override
    public final void close()
    {
        owner.registrations.remove(registration);
    }
}
