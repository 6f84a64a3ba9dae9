/*
 * Holds a process-wide component graph. initialize(Context) builds it once into the static
 * volatile holder, using double-checked locking on the class, and getInstance() takes the registry
 * from the holder's registryProvider. Because getInstance() throws IllegalStateException while
 * holder is null, initialize must run first. The constructor stores four modules and hands a
 * ComponentInitTask to the registrar's executor.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ComponentRegistry {
   public static volatile ComponentHolder holder;
   public final VideoStreamConfigModule firstModule;
   public final VideoStreamConfigModule secondModule;
   public final RegistryModule registryModule;
   public final RepositoryHolder repositoryHolder;

   public ComponentRegistry(VideoStreamConfigModule firstModule, VideoStreamConfigModule secondModule, RegistryModule registryModule, RepositoryHolder repositoryHolder, ActionModeHelper contextRegistrar) {
      this.firstModule = firstModule;
      this.secondModule = secondModule;
      this.registryModule = registryModule;
      this.repositoryHolder = repositoryHolder;
      ((Executor)contextRegistrar.executor).execute(new ComponentInitTask(0, contextRegistrar));
   }

   public static ComponentRegistry getInstance() {
      ComponentHolder current = holder;
      if (current == null) {
         throw new IllegalStateException("Not initialized!");
      }

      return (ComponentRegistry)current.registryProvider.get();
   }

   public static void initialize(Context context) {
      if (holder == null) {
         synchronized(ComponentRegistry.class) {
            if (holder == null) {
               MultiHolder builder = new MultiHolder(8, false);
               // getClass() serves as a null check here: a null context throws
               // NullPointerException before the builder receives it.
               context.getClass();
               builder.payload = context;
               holder = builder.createGraph();
            }
         }
      }
   }
}
