/*
 * Holds 1024-bin data: three per-channel float bin rows, one long count array, three channel
 * weights, a running total and a sample count. clone builds a fresh instance and gives every array
 * field its own copy, so the copy and the source share no arrays.
 */
package unnamed;

public final class Histogram {
   public float total;
   public float[][] channelBins;
   public long[] counts;
   public float[] channelWeights;
   public int sampleCount;

   /**
    * All bins, counts, weights and the total start at zero.
    */
   public Histogram() {
      this.channelBins = new float[3][1024];
      this.counts = new long[1024];
      this.channelWeights = new float[3];
      this.sampleCount = 0;
   }

   @Override
   public final Object clone() {
      // The arrays made by this constructor are replaced by copies of the source below.
      Histogram copy = new Histogram();
      // Cloning a 2D array copies only the outer array, so each channel row is cloned as well.
      copy.channelBins = (float[][]) this.channelBins.clone();
      for (int i = 0; i < copy.channelBins.length; i++) {
         copy.channelBins[i] = (float[]) this.channelBins[i].clone();
      }
      copy.counts = (long[]) this.counts.clone();
      copy.channelWeights = (float[]) this.channelWeights.clone();
      copy.total = this.total;
      copy.sampleCount = this.sampleCount;
      return copy;
   }
}
