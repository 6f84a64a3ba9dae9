/*
 * Pairs an integer kind with one target object, and each method casts that target to the type its
 * kind implies, without checks. Kind 23 holds a CodedText list that addItem, getItem and toString
 * share. Kind 2 sends account-deletion results to an AccountSheet, and the other callback kinds
 * send sign-in results to a SignInSheet. Kind 21 holds a TextureRenderer that the texture
 * constructor sets up and drawFrame draws. Kind 15 holds a FrameState whose orientation
 * createMeteringRectangle reads, and runOnGlThread expects a CaptureMonitor target. A method
 * called on a holder whose target has another type throws a ClassCastException.
 */
package unnamed;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.camera2.params.MeteringRectangle;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.ui.account.AccountSheet;
import com.lanlaren.gcam.ui.account.SignInSheet;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.libraries.vision.opengl.Texture;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;

public final class TypedHolder implements ResultCallback5 {
   public static TypedHolder instance;

   public static volatile boolean forcingDisabled;
   public final int kind;
   public Object target;

   public TypedHolder(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
   /**
    * Kind 23 gets a list with initial capacity 5. Any other kind gets an access-ordered
    * LinkedHashMap, so each get moves that entry to the end, oldest-used first.
    */
   public TypedHolder(int kind){
      this.kind = kind;
      switch (kind){
         case 23:
            this.target = new ArrayList<>(5);
            break;
            default:
               this.target = new LinkedHashMap<>(0, 0.75F, true);
      }
   }
   public TypedHolder(int kind, boolean flag) {
      this.kind = kind;
   }
   /**
    * Makes a kind 21 holder. The vertex transform is the identity rotated by rotation degrees
    * about the z axis (90 gives a quarter turn), and drawFrame later loads it into the
    * vertexTransform uniform.
    */
   public TypedHolder(Texture texture, int rotation) {
      super();
      this.kind = 21;
      TextureRenderer renderer = new TextureRenderer();
      this.target = renderer;
      renderer.texture = texture;
      float[] matrix = new float[16];
      Matrix.setIdentityM(matrix, 0);
      Matrix.rotateM(matrix, 0, (float)rotation, 0.0F, 0.0F, 1.0F);
      System.arraycopy(matrix, 0, renderer.vertexTransform, 0, 16);
   }
   public TypedHolder(PointF point, PointF size, FrameState state) {
      this.kind = 15;
      this.target = state;
   }
   /**
    * Makes a kind 1 holder wrapping a collection item. The false argument is the heading flag, so
    * the item is never marked as a heading.
    */
   public static TypedHolder obtainCollectionItem(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
      return new TypedHolder(1, AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected));
   }

   public void addItem(CodedText item){
      ((ArrayList) this.target).add(item);
   }

   /**
    * Queues the runnable on the capture surface view's event queue, then blocks the caller until
    * the one-count latch handed to the queued task reaches zero.
    */
   public void runOnGlThread(final Runnable runnable){
      final CountDownLatch latch = new CountDownLatch(1);
      ((CaptureMonitor)this.target).surfaceView.queueEvent(new ImaxPanoramaTask(25, runnable, latch));
      try{
         latch.await();
      }catch (InterruptedException interrupted){
         // An interrupt ends the wait early, possibly before the runnable has run. The interrupt
         // flag is set again so callers can still see it.
         Thread.currentThread().interrupt();
      }
   }


   /** Delivers a failure to onError on the main thread. */
   public void post(ErrorResult error) {
      SignInController.handler.post(() -> onError(error));
   }

   @Override
   public void onError(ErrorResult error) {
      // Kind 2 treats the target as the AccountSheet whose delete failed. Every other kind treats
      // it as a SignInSheet, turning off its loading state and showing the error message.
      switch (this.kind){
         case 2: {
            String message = error.getMessage();
            Logger2.log(3, "Account: delete failed: " + message);
            AccountSheet accountSheet = (AccountSheet)this.target;
            // Nothing is done to a sheet that is no longer added, so a late callback leaves a
            // removed fragment alone.
            if (accountSheet.isAdded()) {
               // Status 401 clears the session and closes the sheet. Any other failure re-enables
               // the delete row so the user can retry, and shows a snackbar only when the view
               // exists and the message is non-empty.
               if (error.statusCode == 401) {
                  SessionManager.clearSession();
                  accountSheet.dismiss();
               } else {
                  accountSheet.deleteRow.setEnabled(true);
                  message = error.getMessage();
                  View view = accountSheet.getView();
                  if (view != null && message != null && !message.isEmpty()) {
                     Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
                  }
               }
            }
            break;
         }
         default: {
            SignInSheet signInSheet = (SignInSheet)this.target;
            signInSheet.setLoading(false);
            SignInSheet.showError(signInSheet, error.getMessage());
         }
      }
   }


   public CodedText getItem(int index) {
      return (CodedText)((ArrayList)this.target).get(index);
   }

   @Override
   public void onSuccess(Object value) {

      // Kind 2 casts the value to Boolean but never reads it. It clears the session even when the
      // sheet is no longer added. Other kinds expect an AuthToken and pass it to the sign-in
      // sheet.
      switch (this.kind){
         case 2: {
            Boolean deleted = (Boolean)value;
            Logger2.log(2, "Account: deleted");
            SessionManager.clearSession();
            AccountSheet accountSheet = (AccountSheet)this.target;
            if (accountSheet.isAdded()) {
               // The activity's content view is looked up before dismiss, so the confirmation
               // snackbar is attached to a view that stays after the sheet closes.
               View contentView = accountSheet.requireActivity().findViewById(android.R.id.content);
               accountSheet.dismiss();
               if (contentView != null) {
                  Snackbar.make(contentView, contentView.getResources().getText(R.string.account_delete_done), Snackbar.LENGTH_LONG).show();
               }
            }
            break;
         }
            default: {
               AuthToken token = (AuthToken)value;
               SignInSheet.onSignedIn((SignInSheet)this.target, token);
            }
      }

   }

   public MeteringRectangle createMeteringRectangle(PointF point, Rect cropRegion) {
      if (cropRegion.width() < 0 || cropRegion.height() < 0) {
         Logger2.log(3, "PointMtgParams: Negative cropRegion: " + cropRegion);
      }

      // Clamps the caller's Rect in place. Left and top become at least 0, and right and bottom at
      // least left and top, so a negative width or height becomes zero.
      cropRegion.left = Math.max(0, cropRegion.left);
      cropRegion.top = Math.max(0, cropRegion.top);
      cropRegion.right = Math.max(cropRegion.left, cropRegion.right);
      cropRegion.bottom = Math.max(cropRegion.top, cropRegion.bottom);
      int width = cropRegion.width();
      int height = cropRegion.height();
      PointF normalized = new PointF(point.x, point.y);
      int size = Math.max(0, Math.min(width, height));
      int orientation = ((FrameState)this.target).orientation;
      // Maps the normalized point into sensor orientation. For 90, (x, y) becomes (y, 1 - x), so
      // (0.25, 0.5) becomes (0.5, 0.75). 180 flips both axes, 270 gives (1 - y, x), and any other
      // nonzero value throws.
      if (orientation != 0) {
         float rotatedX;
         float rotatedY;
         if (orientation != 90) {
            if (orientation != 180) {
               if (orientation != 270) {
                  throw new IllegalArgumentException("Unsupported Sensor Orientation");
               }

               rotatedX = 1.0F - point.y;
               rotatedY = point.x;
            } else {
               rotatedX = 1.0F - point.x;
               rotatedY = 1.0F - point.y;
            }
         } else {
            rotatedX = point.y;
            rotatedY = 1.0F - point.x;
         }

         normalized = new PointF(rotatedX, rotatedY);
      }

      // The normalized point is scaled into crop coordinates. In a 0,0,4000,3000 crop, (0.5, 0.75)
      // lands at (2000, 2250).
      PointF center = new PointF((float)cropRegion.left + (float)cropRegion.width() * normalized.x, (float)cropRegion.top + (float)cropRegion.height() * normalized.y);
      // The square's half side comes from the shorter crop side. For 3000, 3000 × 0.06125 = 183.75
      // truncates to 183, giving the region 1817,2067,2183,2433.
      int halfSize = (int)((float)size * 0.06125F);
      float radius = (float)halfSize;
      float centerX = center.x;
      float centerY = center.y;
      Rect region = new Rect((int)(centerX - radius), (int)(centerY - radius), (int)(centerX + radius), (int)(centerY + radius));
      // Each edge is clamped into the crop, so a square near a border shrinks instead of leaving
      // the crop, possibly down to zero width or height.
      region.left = Math.min(Math.max(region.left, cropRegion.left), cropRegion.right);
      region.top = Math.min(Math.max(region.top, cropRegion.top), cropRegion.bottom);
      region.right = Math.min(Math.max(region.right, cropRegion.left), cropRegion.right);
      region.bottom = Math.min(Math.max(region.bottom, cropRegion.top), cropRegion.bottom);
      return new MeteringRectangle(region, 122);
   }


    /**
     * Copies the texture transform and clears the frame. With no texture it stops there; otherwise
     * it draws the texture as a strip over the renderer's vertex coordinates.
     */
    public void drawFrame(float[] textureTransform) {
        TextureRenderer renderer = (TextureRenderer)this.target;
        System.arraycopy(textureTransform, 0, renderer.textureTransform, 0, 16);
        GLES20.glClear(16384);
        Texture texture = renderer.texture;
        if (texture != null) {
            // The program and its uniform and attribute handles are built once, on the first draw
            // that has a texture, then reused. The fragment shader uses samplerExternalOES when
            // the texture type is 36197, and sampler2D otherwise.
            if (renderer.program == null) {
                String fragmentShader;
                if (texture.getType() == 36197) {
                    fragmentShader = "#extension GL_OES_EGL_image_external : require \nprecision mediump float;uniform samplerExternalOES texture;varying vec2 texCoord;void main() {  gl_FragColor = texture2D(texture, texCoord);}";
                } else {
                    fragmentShader = "precision mediump float;uniform sampler2D texture;varying vec2 texCoord;void main() {  gl_FragColor = texture2D(texture, texCoord);}";
                }

                renderer.program = new ShaderProgram("attribute vec2 vertexAttrib;attribute vec2 texCoordAttrib;varying vec2 texCoord;uniform mat4 vertexTransform;uniform mat4 textureTransform;void main() {  texCoord = (textureTransform * vec4(texCoordAttrib, 0., 1.)).xy;  gl_Position = vertexTransform * vec4(vertexAttrib, 0., 1.);}", fragmentShader);
                renderer.textureUniform = renderer.program.getUniform("texture");
                renderer.vertexTransformUniform = renderer.program.getUniform("vertexTransform");
                renderer.textureTransformUniform = renderer.program.getUniform("textureTransform");
                renderer.vertexAttrib = renderer.program.getAttribute("vertexAttrib");
                renderer.texCoordAttrib = renderer.program.getAttribute("texCoordAttrib");
            }

            renderer.program.use();
            renderer.vertexAttrib.enable();
            renderer.vertexAttrib.setPointer(TextureRenderer.vertexCoords, 2);
            renderer.texCoordAttrib.enable();
            renderer.texCoordAttrib.setPointer(TextureRenderer.texCoords, 2);
            ShaderProgram.Uniform textureUniform = renderer.textureUniform;
            texture = renderer.texture;
            textureUniform.getClass();
            // Texture unit 0 is made active before binding, which matches the 0 written to the
            // sampler uniform just after.
            GLES20.glActiveTexture(33984);
            texture.bind();
            GLES20.glUniform1i(textureUniform.location, 0);
            renderer.vertexTransformUniform.setMatrix(renderer.vertexTransform);
            renderer.textureTransformUniform.setMatrix(renderer.textureTransform);
            // Each vertex takes two floats, so the count is the buffer capacity halved; 8 floats
            // give 4 vertices.
            GLES20.glDrawArrays(5, 0, TextureRenderer.vertexCoords.capacity() / 2);
            // The attributes, program and texture are released after drawing, so GL code that runs
            // later does not inherit these bindings.
            renderer.texCoordAttrib.disable();
            renderer.vertexAttrib.disable();
            GLES20.glUseProgram(0);
            renderer.texture.unbind();
        }

    }
   @Override
   public String toString(){
      // Kind 23 joins the CodedText items starting from index 1, adding '/' before any item whose
      // code is 1 or 2. With items A, B, C (code 0) and D (code 2), the result is B, C, '/', D.
      // Other kinds use the default Object text.
      switch (this.kind){
         case 23:
            ArrayList<CodedText> items = (ArrayList)this.target;
            StringBuffer buffer = new StringBuffer();
         for(int i=1;i<items.size();++i) {
            buffer.append(this.getItem(i));
            if (i < items.size() - 1) {
               CodedText next = this.getItem(i + 1);
               int code = next.code;
               if (code == 1 || code == 2) {
                  buffer.append('/');
               }
            }
         }

            return buffer.toString();
         default:
            return super.toString();
      }
   }

}
