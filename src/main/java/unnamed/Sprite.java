/*
 * Textured quad drawn with OpenGL ES 2.0. loadBitmap must run first, on a thread with a current GL
 * context. It decodes a bitmap resource at its pixel size, uploads it as a texture at the front of
 * entries, and fills the vertex, texture-coordinate and index buffers for a quad centred on the
 * origin. draw then places and scales that quad from a caller's matrix and issues one indexed
 * draw. Until loadBitmap succeeds, ready stays false and draw does nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public class Sprite extends GlDrawable {
   public static final int DEFAULT_FLAGS;

   static {
      DEFAULT_FLAGS = 0;
      PanoRenderer.prefixPanoTag("Sprite");
   }

   /**
    * Bitmap pixel size, set by loadBitmap. Half of each dimension gives the quad's half extents.
    */
   public final Point size = new Point();
   public float halfWidth;
   public float halfHeight;
   /**
    * Scratch matrix that every draw call overwrites with the translated and scaled matrix.
    */
   public final float[] modelMatrix2 = new float[16];
   public final float[] baseMatrix = new float[16];
   public boolean ready = false;
   /** Pixels that the point a sprite is drawn at is shifted by. */
   public float offsetX;
   public float offsetY;

   public final ArrayList textureList = new ArrayList();
   public int vertexCount;
   public int indexCount;

   public final void draw(float[] modelViewProjectionMatrix, float xPosition, float yPosition, float scaleFactor) throws OpenGLException {
      if (this.ready && this.texture != null) {
         this.texture.use();
         // The buffers are rewound because GL reads them from their current position.
         this.vertexBuffer.position(0);
         this.textureBuffer.position(0);
         this.texture.setVertices(this.vertexBuffer);
         this.texture.setTexCoords(this.textureBuffer);
         // The translation is applied on top of the caller's matrix and written into modelMatrix2,
         // so the caller's array is left unchanged.
         Matrix.translateM(this.modelMatrix2, 0, modelViewProjectionMatrix, 0, xPosition, yPosition, 0.0F);
         Matrix.rotateM(this.modelMatrix2, 0, 0.0F, 0.0F, 0.0F, 1.0F);
         float[] matrix = this.modelMatrix2;
         // A scale of exactly 1 skips scaleM. A scale of 2 doubles the quad on all three axes
         // about its centre.
         if (scaleFactor != 1.0F) {
            Matrix.scaleM(matrix, 0, scaleFactor, scaleFactor, scaleFactor);
         }

         this.texture.setMvpMatrix(matrix);
         if (this.entries.size() != 0) {
            GlTexture texture = (GlTexture)this.entries.get(0);
            texture.bind();
            this.indexBuffer.position(0);
            // Draws indexCount (6) unsigned-short indices as two triangles, using the first
            // GlTexture in entries.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indexCount, GLES20.GL_UNSIGNED_SHORT, this.indexBuffer);
         }
      }
   }

   @Override
   public final void drawWithMatrix(float[] matrix) {
   }

   public final void loadBitmap(Context context, int resourceId, float depth) {
      GlTexture texture = new GlTexture();
      // The new GlTexture is inserted at index 0 and also appended to textureList, so draw binds
      // the most recently loaded texture.
      this.entries.add(0, texture);
      this.textureList.add(texture);
      BitmapFactory.Options options = new BitmapFactory.Options();
      // With inScaled false, the bitmap keeps its stored pixel size instead of being scaled for
      // screen density, so the quad size matches the image pixels.
      options.inScaled = false;
      Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
      // If decoding fails, no buffers are built and ready keeps its previous value, though the
      // empty GlTexture stays inserted.
      if (bitmap != null) {
         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         this.size.set(width, height);

         try {
            int[] textureId;
            GLES20.glGenTextures(1, textureId = new int[1], 0);
            ((GlTexture)this.entries.get(0)).textureId = textureId[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
            // Nearest filtering on minification, linear on magnification, and clamping at both
            // edges, so sampling does not wrap.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            OpenGLException.checkGlError("Texture : loadBitmap");
            bitmap.recycle();
         } catch (OpenGLException e) {
            e.printStackTrace();
         }

         bitmap.recycle();
         this.indexCount = 6;
         this.vertexCount = 4;
         // Sizes are in bytes: 12 << 2 = 48 for 4 xyz vertices, (4 + 4) << 2 = 32 for 8 texture
         // coordinates, and 6 + 6 = 12 for 6 short indices.
         this.vertexBuffer = ByteBuffer.allocateDirect(12 << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
         this.textureBuffer = ByteBuffer.allocateDirect(this.vertexCount + this.vertexCount << 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
         this.indexBuffer = ByteBuffer.allocateDirect(this.indexCount + this.indexCount).order(ByteOrder.nativeOrder()).asShortBuffer();
         this.vertexBuffer.clear();
         this.textureBuffer.clear();
         this.indexBuffer.clear();
         // For a 64x32 bitmap, halfWidth is 32 and halfHeight 16, so the corners run from (-32,
         // -16) to (32, 16).
         this.halfWidth = this.size.x / 2.0F;
         this.halfHeight = this.size.y / 2.0F;
         // Texture coordinate (0,0) pairs with the top-left vertex, following the vertex order
         // built below.
         float[] texCoords = new float[]{0.0F, 0.0F, 1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F};

         for(int i = 0; i < 8; ++i) {
            this.textureBuffer.put(i, texCoords[i]);
         }

         // Two triangles over the quad's corners (top left, top right, bottom right, bottom left).
         short[] indices = new short[]{0, 1, 2, 0, 2, 3};

         for(int i = 0; i < 6; ++i) {
            this.indexBuffer.put(i, indices[i]);
         }

         Matrix.setIdentityM(this.baseMatrix, 0);
         float left = -this.halfWidth;
         float bottom = -this.halfHeight;
         float right = this.halfWidth;
         float top = this.halfHeight;
         // Quad centred on the origin at the given depth
         float[] vertices = new float[]{left, top, depth, right, top, depth, right, bottom, depth, left, bottom, depth};

         for(int i = 0; i < 12; ++i) {
            this.vertexBuffer.put(i, vertices[i]);
         }

         // ready is set only after every buffer has been filled.
         this.ready = true;
      }
   }
}
