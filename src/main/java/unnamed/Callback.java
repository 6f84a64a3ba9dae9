package unnamed;

public interface Callback {
    void onUpdate(ConnectionResult connectionResult);
}
