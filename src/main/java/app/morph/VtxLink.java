/*
 * Link in a singly linked chain with an active flag, walked by VtxBuffer.
 */
package app.morph;

public interface VtxLink {
   void setNext(VtxLink next);

   VtxLink getNext();

   void setActive(boolean active);

   boolean isActive();
}
