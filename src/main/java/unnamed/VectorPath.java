/*
 * Holds a named vector path as a PathNode array. The copy constructor takes the source's name and
 * passes its nodes through AssetNameFilter.copyNodes. setPathData overwrites the existing nodes'
 * types and params in place when canMorph accepts the new data. Otherwise it replaces the array
 * with the copyNodes result.
 */
package unnamed;

public abstract class VectorPath extends FeatureGate {
   public String pathName;
   public PathNode[] nodes = null;
   public int configFlags = 0;

   public VectorPath() {
   }

   public VectorPath(VectorPath source) {
      this.pathName = source.pathName;
      this.nodes = AssetNameFilter.copyNodes(source.nodes);
   }

   public PathNode[] getPathData() {
      return this.nodes;
   }

   public String getPathName() {
      return this.pathName;
   }

   public void setPathData(PathNode[] pathData) {
      if (!AssetNameFilter.canMorph(this.nodes, pathData)) {
         this.nodes = AssetNameFilter.copyNodes(pathData);
      } else {
         // Same structure: copy values in place
         PathNode[] current = this.nodes;

         // Writes by index over pathData's node and param counts into the existing arrays, so the
         // current PathNode objects and their params arrays are reused.
         for(int i = 0; i < pathData.length; ++i) {
            current[i].type = pathData[i].type;

            for(int j = 0; j < pathData[i].params.length; ++j) {
               current[i].params[j] = pathData[i].params[j];
            }
         }

      }
   }
}
