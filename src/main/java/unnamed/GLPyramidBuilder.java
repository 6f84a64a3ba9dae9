/*
 * Builds a gaussian image pyramid on the GPU by repeatedly halving a base texture with a compute
 * shader, and can also build a laplacian pyramid from each pair of adjacent gaussian levels. The
 * shaders compile lazily: build and buildInto call initShaders first, and it sets initialized only
 * when all three programs load. build fills a new Pyramid, while buildInto refills a caller's
 * Pyramid and keeps any level texture whose size still matches. Level 0 is the caller's base
 * texture object itself, and fillLaplacian reads the gaussian levels, so it must run after
 * fillPyramid.
 */
package unnamed;

import android.content.Context;

public final class GLPyramidBuilder implements AutoCloseable {
   public final RawImageReaderHub textures;
   public final GlRenderer renderer;
   public final Context context;
   /**
    * Program ids from ComputeShaderLoader; initShaders treats 0 as a failed load.
    */
   public int gaussDownProgram;
   public int upscaleProgram;
   public int laplaceProgram;
   public boolean initialized;

   public GLPyramidBuilder(RawImageReaderHub textures, GlRenderer renderer, Context context) {
      this.gaussDownProgram = 0;
      this.upscaleProgram = 0;
      this.laplaceProgram = 0;
      this.initialized = false;
      this.textures = textures;
      this.renderer = renderer;
      this.context = context;
   }

   public final Pyramid build(GlTexture2 base, int levels, boolean withLaplacian) {
      if(!this.initialized) {
         this.initShaders();
      }

      // This check runs after initShaders, so even a rejected call compiles the shaders.
      if(levels < 2) {
         throw new IllegalArgumentException(CameraUtils2.concatWithInt(levels, "GLPyramid: levels must be ≥ 2, got ", ""));
      } else {
         Pyramid pyramid = new Pyramid();
         pyramid.levels = levels;
         pyramid.gaussian = new GlTexture2[levels];
         // The laplacian has one level fewer than the gaussian because each entry needs a level
         // and the next smaller one.
         pyramid.laplacian = withLaplacian?new GlTexture2[levels - 1]:null;
         pyramid.sizes = new int[levels][2];
         this.fillPyramid(pyramid, base, levels);
         if(withLaplacian) {
            this.fillLaplacian(pyramid);
         }

         return pyramid;
      }
   }

   // Each level is half the size of the previous one, rendered by the gaussian downscale shader.
   public final void fillPyramid(Pyramid pyramid, GlTexture2 base, int levels) {
      ((GlTexture2[]) pyramid.gaussian)[0] = base;
      ((int[][]) pyramid.sizes)[0][0] = base.width;
      ((int[][]) pyramid.sizes)[0][1] = base.height;
      // Each iteration reads the level written by the previous one, so the levels must be produced
      // in ascending order.
      int level = 1;

      while(level < levels) {
         int[] previousSize = ((int[][]) pyramid.sizes)[level - 1];
         int inputWidth = previousSize[0];
         int inputHeight = previousSize[1];
         // Floor halving clamped at 1. For example, 1000x750 gives 500x375, then 250x187, and a
         // 1-pixel side stays 1.
         int outputWidth = Math.max(1, (int)(inputWidth / 2.0D));
         int outputHeight = Math.max(1, (int)(inputHeight / 2.0D));
         ((int[][]) pyramid.sizes)[level][0] = outputWidth;
         ((int[][]) pyramid.sizes)[level][1] = outputHeight;
         GlTexture2 existing = ((GlTexture2[]) pyramid.gaussian)[level];
         // A texture is reused only on an exact size match; otherwise the old one is closed and a
         // new one is allocated. A fresh Pyramid starts all null, so every level is allocated.
         if(existing == null || existing.width != outputWidth || existing.height != outputHeight) {
            if(existing != null) {
               existing.close();
            }

            ((GlTexture2[]) pyramid.gaussian)[level] = this.textures.allocateTexture(outputWidth, outputHeight);
         }

         this.renderer.useProgram(this.gaussDownProgram);
         this.renderer.setTexture("InputBuffer", ((GlTexture2[]) pyramid.gaussian)[level - 1]);
         this.renderer.setInt("inputSize", inputWidth, inputHeight);
         this.renderer.setInt("outputSize", outputWidth, outputHeight);
         // The factor of 2 matches the halving used for outputWidth and outputHeight above.
         this.renderer.setFloat("downscaleFactor", 2.0F);
         GlRenderer.bindOutput(((GlTexture2[]) pyramid.gaussian)[level]);
         this.renderer.dispatch(outputWidth, outputHeight);
         ++level;
      }

   }

   public final void buildInto(GlTexture2 base, int levels, Pyramid pyramid, boolean withLaplacian) {
      if(!this.initialized) {
         this.initShaders();
      }

      if(levels < 2) {
         throw new IllegalArgumentException("GLPyramid: levels must be ≥ 2");
      } else {
         // An empty target gets arrays sized for levels. A reused target must already have the
         // same level count.
         if(pyramid.gaussian == null) {
            pyramid.gaussian = new GlTexture2[levels];
            pyramid.sizes = new int[levels][2];
            pyramid.levels = levels;
         } else if(((GlTexture2[]) pyramid.gaussian).length != levels) {
            throw new IllegalStateException("GLPyramid: target had levels=" + ((GlTexture2[]) pyramid.gaussian).length + ", got levels=" + levels + " — release before reusing with different levels");
         }

         // An existing laplacian array is kept as is, so level textures from an earlier call can
         // be reused.
         if(withLaplacian && pyramid.laplacian == null) {
            pyramid.laplacian = new GlTexture2[levels - 1];
         }

         this.fillPyramid(pyramid, base, levels);
         if(withLaplacian) {
            this.fillLaplacian(pyramid);
         }

      }
   }

   // Each laplacian level is computed from a gaussian level and the next, smaller one.
   public final void fillLaplacian(Pyramid pyramid) {
      // Laplacian level i has the size of gaussian level i and combines it ("target") with level
      // i+1 ("base"), which is half that size.
      for(int level = 0; level < ((GlTexture2[]) pyramid.laplacian).length; ++level) {
         int width = ((int[][]) pyramid.sizes)[level][0];
         int height = ((int[][]) pyramid.sizes)[level][1];
         GlTexture2 existing = ((GlTexture2[]) pyramid.laplacian)[level];
         if(existing == null || existing.width != width || existing.height != height) {
            if(existing != null) {
               existing.close();
            }

            ((GlTexture2[]) pyramid.laplacian)[level] = this.textures.allocateTexture(width, height);
         }

         this.renderer.useProgram(this.laplaceProgram);
         this.renderer.setTexture("target", ((GlTexture2[]) pyramid.gaussian)[level]);
         this.renderer.setTexture("base", ((GlTexture2[]) pyramid.gaussian)[level + 1]);
         this.renderer.setInt("outputSize", width, height);
         // Reciprocals of the output size; a width of 500 gives 0.002.
         this.renderer.setFloat("invOutputSize", 1.0F / (float)width, 1.0F / (float)height);
         GlRenderer.bindOutput(((GlTexture2[]) pyramid.laplacian)[level]);
         this.renderer.dispatch(width, height);
      }

   }

   /**
    * Safe to call repeatedly because of the initialized guard. All three loads run even if one
    * fails. On failure, initialized stays false, so the next build retries.
    */
   public final void initShaders() {
      if(!this.initialized) {
         this.gaussDownProgram = ComputeShaderLoader.loadComputeProgramDefault(this.context, "shaders/pyramid/gaussdown.glsl");
         this.upscaleProgram = ComputeShaderLoader.loadComputeProgramDefault(this.context, "shaders/pyramid/upscale.glsl");
         this.laplaceProgram = ComputeShaderLoader.loadComputeProgramDefault(this.context, "shaders/pyramid/laplace.glsl");
         if(this.gaussDownProgram != 0 && this.upscaleProgram != 0 && this.laplaceProgram != 0) {
            this.initialized = true;
            Logger2.log(2, "GLPyramid: init done");
         } else {
            throw new RuntimeException("GLPyramid: shader compile failed: gaussdown=" + this.gaussDownProgram + " upscale=" + this.upscaleProgram + " laplace=" + this.laplaceProgram);
         }
      }
   }

   /**
    * Releases nothing, so textures held in pyramids stay open here.
    */
   @Override
   public final void close() {
   }
}
