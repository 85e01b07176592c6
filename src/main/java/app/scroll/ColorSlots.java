package app.scroll;

/** Rows of values, each of which can be set from one packed ARGB colour. */
public interface ColorSlots {
   int getValueAt(int index);

   void setPackedRow(int row, int packed);
}
