/*
 * Process-wide singleton holding the state of a transform interaction: which mode is chosen
 * (translation, rotation or copy), whether a transform is running, and a separate stop-init flag.
 * Each mode setter clears the other two modes, so at most one mode is true at a time, and passing
 * false clears all three.
 */
package de.daldavik.oda.core.transform;

public class TransformMode {

   private boolean translation;
   /**
    * Changed only through start and stop, independently of which mode is chosen.
    */
   private boolean isStart;
   private boolean rotation;
   private boolean copy;
   private boolean stopInit;
   
   private TransformMode() {
   }
   
   public static TransformMode getInstance() {
      return TransformModeHolder.INSTANCE;
   }
   
   private static class TransformModeHolder {

      private static final TransformMode INSTANCE = new TransformMode();
   }
   
   public boolean isTranslation() {
      return translation;
   }
   

   public boolean isRotation() {
      return rotation;
   }

   public boolean isCopy() {
      return copy;
   }

   /**
    * For example, setRotation(true) followed by setTranslation(true) leaves translation true and
    * rotation false.
    */
   public void setTranslation(boolean translation) {
      this.translation = translation;
      this.rotation = false;
      this.copy = false;
   }

   public void setRotation(boolean rotation) {
      this.rotation = rotation;
      this.translation = false;
      this.copy = false;
   }

   public void setCopy(boolean copy) {
      this.copy = copy;
      this.translation = false;
      this.rotation = false;
   }

   public boolean isStart() {
      return isStart;
   }

   public void start() {
      isStart = true;
   }
   
   public void stop() {
      isStart = false;
   }

   /**
    * Only sets the flag that isStopInit returns; no other method reads or changes it.
    */
   public void stopInitialazed(boolean b) {
     stopInit = b;
   }
   
   public boolean isStopInit() {
      return stopInit;
   }
   
}
