/*
 * Maps layer, row and column to a flat index for a grid of width by height cells per layer and
 * back again. It orders indices by row, then column, and converts between flat indices and an
 * offset space that starts at baseIndex and is pitch columns wide.
 */
package game.level;

public class GridLayout extends Combiner
{
	private final int width, height;
	private final int pitch;
	private final int baseIndex;
	
	public GridLayout()
	{
		this(1_000, 1_000, 1_000, 1);
	}
	
	public GridLayout(int w, int h, int pitch, int baseIndex)
	{
		this.width = w;
		this.height = h;
		this.pitch = pitch;
		this.baseIndex = baseIndex;
	}
	
	@Override
	public int combine(int index0, int index1) 
	{
		// Equal indices give 0, a -1 on either side gives -1, and otherwise the result is 1 when
		// index0 comes first and 2 when it comes later.
		if(index0 == index1)
			return 0;
		else if ((index0 == -1) || (index1 == -1))
			return -1;
		
		int rowA = rowOf(index0);
		int rowB = rowOf(index1);
		
		if(rowA < rowB)
			return 1;
		else if(rowA > rowB)
			return 2;
		
		int colA = columnOf(index0);
		int colB = columnOf(index1);
		
		if(colA < colB)
			return 1;
		else if(colA > colB)
			return 2;
		
		return 0;
	}
	
	public final int getIndex()
	{
		return indexOf(0, 0, 0);
	}

	public int indexOf(int layer, int row, int col)
	{
		// Example with the defaults: layer 1, row 2, column 3 gives 1,000,000 + 2,000 + 3 =
		// 1,002,003.
		return height * width * layer + width * row + col;
	}
	
	public int layerOf(int index) { return index / width / height; }
	public int columnOf(int index) { return (index % width); }
	public int rowOf(int index) { return (index / width) % height; }
	
	public int gridIndexOf(int index)
	{
		// Offsets below baseIndex give -1; with the defaults, offset 1001 maps to row 1, column 0,
		// which is index 1000.
		if(index < baseIndex)
			return -1;
		
		index -= baseIndex;
		
		return indexOf(0, index / pitch, index % pitch);
	}
	
	public int toOffset(int index)
	{
		// The layer is dropped, so indices from different layers map to the same offset.
		int row = rowOf(index);
		int col = columnOf(index);
		return row * pitch + col + baseIndex;
	}
}
