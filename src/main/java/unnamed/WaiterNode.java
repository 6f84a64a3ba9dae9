package unnamed;

public final class WaiterNode {
   public final static WaiterNode SENTINEL = new WaiterNode(0);
   public volatile Thread thread;
   public volatile WaiterNode next;

   public WaiterNode(){
      ThreadRegistry.helper.setThread(this, Thread.currentThread());
   }

   // Creates a node without registering the current thread
   public WaiterNode(int i) {
   }
}
