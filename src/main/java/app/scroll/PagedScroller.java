/*
 * Scroller that snaps to evenly spaced pages between its start and end and moves only to a
 * neighboring page. pageIndex holds the target page, and settled blocks new page moves until
 * onFinish reports arrival.
 */
package app.scroll;

/**
 * Implementation of a scroller with paging support.
 */
public class PagedScroller extends Scroller
{
   private int pageCount;
   private int pageIndex = 0;
   private boolean settled = true;

   public PagedScroller(int pageCount)
   { this.pageCount = pageCount; }

   /**
    * E.g. start 0, end 300 and four pages give a step of 100, so page 2 sits at 200; a single page
    * maps to 0, which avoids dividing by zero.
    */
   private float pagePosition(int page)
   {
      if (pageCount == 1) {
         return 0;
      }
      float startPosition = getStart();
      return startPosition + (getEnd() - startPosition) / (pageCount - 1) * page;
   }

   @Override protected void onFinish()
   { settled = true; }

   @Override public void initRange(float start, float end, float maxVelocity)
   {
      super.initRange(start, end, maxVelocity);
      goToPage(pageIndex);
   }

   @Override public void moveTo(float destination, float speed)
   {
      super.moveTo(destination, speed);
      settled = false;
   }

   @Override public void startMoving(float min, float max, float speed)
   {
      // When moving to a page, never skip more than one page.
      if (settled) {
         int targetPosition = pageIndex;

         // A positive speed steps back a page and a negative one steps forward; at the first or
         // last page the fling is ignored.
         if (pageIndex > 0 && speed > 0) {
            targetPosition--;
         } else if (pageIndex < pageCount - 1 && speed < 0) {
            targetPosition++;
         } else {
            return;
         }

         pageIndex = targetPosition;
         moveTo(pagePosition(targetPosition), getMaxVelocity());
      }
   }

   public void goToPage(int page)
   {
      pageIndex = page;
      stopAt(pagePosition(page));
   }
}
