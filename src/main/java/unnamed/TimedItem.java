package unnamed;

public abstract class TimedItem extends EmptyListenerAdapter {
   public long timestamp;

   public TimedItem() {
      super();
   }
}
