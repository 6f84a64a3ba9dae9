/*
 * Interface for an object that supplies a ResourceRegistry through registry().
 */
package unnamed;

public interface ResourceRegistryOwner {

    ResourceRegistry registry();

}
