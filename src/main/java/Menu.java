/*
 * Draws and navigates a selectable menu in one of two layouts. With a background image, five icons
 * ride a 15-position wheel: handleKey sets animStep to plus or minus 3, and each later paint moves
 * every icon one position until animStep reaches zero. Otherwise the menu draws a grid of rows by
 * cols cells from topRow, with optional title lines, icons, item text and a hint bubble. The
 * static focused field marks the one menu that shows the focus highlight. Confirm keys report the
 * selection through MainMidlet.screen.onMenuEvent.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu {

	public  Image[] icons;
	public  String[] items;
	public  String[] hints;
	public  int left;
	public  int top;
	public  int rows;
	public  int cols;
	/**
	 * Index of the current item in items and icons: row * cols + col in grid mode, or 0 to 4 in
	 * wheel mode.
	 */
	int selected = -1;
	/**
	 * First grid row shown. Visible rows run from topRow to topRow + rows - 1.
	 */
	int topRow;
	/**
	 * Number of grid rows needed for all items, rounded up by setup.
	 */
	int totalRows;
	public boolean selectable;
	public boolean drawBorder;
	public  String[] titleLines;
	public  boolean scrolling;
	/**
	 * Pixel shift of the grid within a row, advanced by scrollText. It is subtracted from each
	 * cell's y position.
	 */
	int scrollOffset;
	public  int itemCount;
	/**
	 * Shared by every Menu. activate makes the calling menu the only one drawn with focus.
	 */
	static Menu focused;
	public  byte  alignment;
	boolean visible;
	boolean wrapAround;
	/**
	 * When set, these hold one cursor position per row. They override grid placement for icons and
	 * the rounded focus frame.
	 */
	int[] cursorXs;
	int[] cursorYs;
	boolean autoLayout;
	Image[] frames;
	public  Image background;
	/**
	 * The 15 wheel positions, indexed in step with cellYs. Each icon's position number is stored
	 * in cellIndex.
	 */
	public  final int[] cellXs = { 32, 22, 13, 7, 6, 9, 17, 27, 37, 47, 55, 58, 57, 51,42 };
	public  final int[] cellYs = { 135, 137 , 144, 153, 163, 174, 182, 187, 187, 182, 174, 163,153, 144, 137};
	public 	int cellWidth;
	public 	int cellHeight;
	/**
	 * Current wheel position of each of the five icons. They start 3 apart, so a shift of 3
	 * positions moves every icon into its neighbour's place.
	 */
	public  final int[] cellIndex = { 0, 3,6,9,12 };
	/**
	 * Remaining wheel animation frames. A positive value moves icons one position back per paint,
	 * and a negative value moves them forward.
	 */
	int animStep;
	public  boolean rotating;
	public  int tick;
	public  int titleOffset;
	public  int[] flags=null;
	public  byte highlightColor;
	/**
	 * An item whose index equals this value is drawn without the focus colour, and confirm does
	 * not fire for it.
	 */
	public  byte lastSelected=-2;

	public Menu(String text, String mnus[],int x, int y, int rows, int columns, int itemSize) {
		
		this.selectable = true;
		
		this.drawBorder = true;
		
		this.titleLines = null;
		
		this.autoLayout = true;
		
		items = mnus;
		// setup sets cellWidth to 35 by default, so the itemSize argument must be assigned after
		// it. That width must also be in place before wrapText, because getWidth depends on it.
		setup(((items == null) ? 0 : items.length), x, y, rows, columns);
		cellWidth = itemSize;
		if (text != null) {
			// Wraps the title to the inner width. For example, with cellWidth 35 and 3 columns,
			// getWidth is 113, so lines wrap at 97 pixels.
			titleLines = Common.wrapText(text, getWidth() - 16);
		}
		
		reset();
		activate();
	}
	
	public final void centerX() {
		left = (GameScreen.screenWidth - getWidth()) / 2;
	}
	
	public final void centerY() {
		top=(GameScreen.screenHeight - getHeight()) / 2;
	}

	public final int getWidth() {
		return cellWidth * cols + 8;
	}

	public final int getHeight() {
		return (cellHeight) * rows+ ((titleLines == null) ? 0: (14 * titleLines.length))+ 16;

	}
	
	private void setup(int itemCount,int x, int y, int rows, int cols)
    {
        this.left  = x;
        this.top   = y;
        this.rows  = rows;
        this.cols  = cols;
        this.cellWidth = 35;
        this.cellHeight = 20;
        this.itemCount = itemCount;
        // Rounds up the row count. For example, 7 items in 3 columns gives 7/3 = 2 rows, and since
        // 6 < 7 that becomes 3.
        this.totalRows = itemCount / this.cols;
        if ((this.totalRows * this.cols) < itemCount)
        {
            this.totalRows++;
        }
    }

	public final void reset()
    {
		tick = 0;
        this.selected  = 0;
        this.topRow = 0;   
        
    }

	protected final void onEvent(int eid, int p)
	{
		// Forwards the event id and value to the running screen. handleKey uses id 0 to report a
		// confirmed index.
		MainMidlet.screen.onMenuEvent(this, eid, p);
	}
	
    public final void activate()
    {
        focused = this;
        setVisible(true);  
    }
    public final void setVisible(boolean vis)
    {
        // With autoLayout set, every visibility change re-centres the menu horizontally for the
        // current width.
        if (this.autoLayout)
        {
            centerX();
        }
        this.visible = vis;
    }
    public final boolean isFocused()
    {
        if (focused == this)
        {
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        tick++;
        // The counter is capped so it never overflows. tick % 5 drives the bobbing of the wheel
        // hint bubble.
        if (tick >= 10000)
		{
			tick = 10000;
		}
		if (!visible)
		{
			return;
		}

		// rotating wheel layout drawn over a background image
		if(background!=null) {
			g.drawImage(background,left+5,top-24+10, 0);
			// The hint bubble is drawn only while the wheel is still. It sits above the selected
			// icon's position and bobs by tick % 5 pixels.
			if(animStep==0){
				for (int i = 0; i < 5; i++) {
					g.drawImage(icons[i],cellXs[cellIndex[i]] , cellYs[cellIndex[i]], 0);
					
				}
				if (hints!=null) {
					Common.drawBox(g, cellXs[cellIndex[this.selected]]- ( Common.stringWidth(hints[this.selected],GameScreen.smallFont)+4)/2+7, cellYs[cellIndex[this.selected]]- 20+this.tick%5 , Common.stringWidth(hints[this.selected],GameScreen.smallFont)+4, 23, true);
					Common.drawString(g, hints[this.selected], cellXs[cellIndex[this.selected]]-Common.stringWidth(hints[this.selected],GameScreen.smallFont)/2+7 , cellYs[cellIndex[this.selected]]- 17+this.tick%5,0,Common.textColor);
				}
			}
			
			    // Each frame moves every icon one position earlier, wrapping from 0 to 14. After
			    // three frames started by a right key, each icon has moved one slot.
			    if(animStep>0){
				       for (int i = 0; i < 5; i++) {
					cellIndex[i] = cellIndex[i] - 1;
					if(cellIndex[i]<0){
						cellIndex[i] =14;
					}
					g.drawImage(icons[i],cellXs[cellIndex[i]] ,cellYs[cellIndex[i]], 0);
				  }
				 
				animStep--;
				
			}
            // A mirror of the step above for the left key: positions advance, wrapping from 14
            // back to 0.
            if (animStep < 0)
            {
                for (int i = 0; i < 5; i++)
                {
                    cellIndex[i] = cellIndex[i] + 1;
                    if (cellIndex[i] > 14)
                    {
                        cellIndex[i] = 0;
                    }
                    g.drawImage(icons[i], cellXs[cellIndex[i]], cellYs[cellIndex[i]], 0);
                }
				animStep++;
            }
			return;
		}

		int headerRows;
		int color;

        // Grid cells start below the title. For example, two title lines with titleOffset 0 give 2
        // * 18 + 2 = 38 pixels.
        int startY = titleOffset + ((this.titleLines == null) ? 0: (this.titleLines.length*18)+2);
        
		if (drawBorder)
		{
			headerRows = 8;
			// An empty menu uses a shorter border allowance, 6 instead of 8.
			if ((rows == 0) || (cols == 0) || (items == null))
			{
				headerRows = 6;
			}
			
			Common.drawBox(g, left-2, top-2, (cellWidth) * cols + 12, (cellHeight) * rows
					+ headerRows + startY + 6, true);
		}

		if (this.titleLines != null) {
			for (int line = 0; line < this.titleLines.length; line++) {

				g.setColor(0);
				Common.drawString(g, this.titleLines[line], this.left + 8, this.top + 5 + 18 * line + this.titleOffset, Common.textAnchor, Common.textColor);
			}
		}

		if (scrolling) {
			// While scrolling, drawing is clipped to the inside of the border so partly scrolled
			// rows do not spill out. The clip is reset to the full screen at the end of paint.
			g.setClip(left + 3, top + 3, getWidth() - 6, getHeight() - 6);
		}

		int dx;
		int index;
		int x;
		int col;
		int y;
		int row = this.topRow;
		while (row < this.topRow + rows) {
			col = 0;
			while (col < cols) {
				x = left + (cellWidth) * col;
				y = top + (cellHeight) * (row - this.topRow);
				// For example, with 3 columns, row 2 and column 1 give index 7.
				index = row * cols + col; // the corresponding raw data index
				dx = 0;
				if (this.icons != null) {

					if (index < this.icons.length) {
						// frames[0] is drawn behind every icon that has an index. frames[1] marks
						// the focused item, replacing the drawn box.
						if (this.frames != null) {
							GameScreen.drawImage(g, this.frames[0], x
												+ (cellWidth - this.icons[index].getWidth() - 1) / 2, y
												+ startY - this.scrollOffset + (cellHeight - this.icons[index].getHeight() - 1) / 2);
						}
						if ((this.selected == index) && (focused == this)) {
							if (this.icons[index] != null) {
								if (this.frames == null) {
									Common.drawBox(g, x + 2+ (cellWidth - this.icons[index].getWidth() - 1) / 2, y + startY - this.scrollOffset	+ 2 + (cellHeight - this.icons[index].getHeight() - 1) / 2,this.icons[index].getWidth() + 5,this.icons[index].getHeight() + 5,false);
								} else {
                                    GameScreen.drawImage(g, this.frames[1], x + (cellWidth - this.icons[index].getWidth() - 1) / 2,y + startY - this.scrollOffset+ (cellHeight - this.icons[index].getHeight() - 1) / 2);
								}
							} else {
								Common.drawBox(g, x + 4, y + startY - this.scrollOffset	+ 3, cellWidth, cellHeight, true);
							}
						}
						if ((this.selected == index) && (focused == this)) {
							g.setColor(Common.focusColor);
							if (cursorXs != null) {
								g.drawRoundRect(this.cursorXs[row], this.cursorYs[row], 20, 20, 3, 3);
							}
						}
						if (cursorXs == null) {
							if (icons[index] != null) {
								dx = 0;
								if (this.items == null) {
									// Icons are centred in the cell only when there is no text.
									// Otherwise they sit at the left, and the text is pushed right
									// of them.
									dx = (cellWidth- this.icons[index].getWidth() - 1) / 2;
								}

								GameScreen.drawImage(g, this.icons[index], x + 5 + dx, y + startY - this.scrollOffset + 5+ (cellHeight - this.icons[index].getHeight() - 1) / 2);

								if (flags != null) { 
									g.setColor(-1);
								}
							}
						} else if (this.icons[index] != null) {
							GameScreen.drawImage(g, this.icons[index],
												this.cursorXs[row] + (20- this.icons[index].getWidth() - 1) / 2 + 1,
												this.cursorYs[row] + (20- this.icons[index].getHeight()) / 2 + 1);
							g.setColor(-1);
						}
					} else if ((this.selected == index) && (focused == this)) {
						Common.drawBox(g, x + 4, y + startY - this.scrollOffset	+ 3, cellWidth, cellHeight, true);
					}
				}
				if (this.items != null) {
					int textOffset = 0;
					g.setColor(0);
					if (selectable && (this.selected == index)) {
						Common.drawBox(g, x + 4, y + startY - this.scrollOffset	+ 2, cellWidth, cellHeight + 3, false);
					}
					if (alignment == 1 && index < this.items.length) {
						// Centred alignment spans the whole menu width, not one cell. For example,
						// a 35-pixel-wide 3-column menu with a 45-pixel label gives (105 - 45) / 2
						// - 5 = 25.
						textOffset = (cols * cellWidth - Common.stringWidth(this.items[index],GameScreen.smallFont)) / 2 - 5;
					}
					if ((this.selected == index) && (this.lastSelected != index)) {
						color = Common.focusColor;
					} else {
						color = Common.textColor;
					}
					if (!selectable) {
						color = Common.textColor;
					}
					if (this.icons != null) {
						// Text is shifted by the width of the first icon plus 5 for every row, so
						// all icons are assumed to share that width.
						textOffset += this.icons[0].getWidth() + 5;
					}
					if (index < this.items.length) {

						// Only the final item is affected. A highlightColor of -1 or 1 sets the
						// negative or positive colour on the Graphics before that item is drawn.
						if (index == items.length - 1) {
							if (this.highlightColor == -1) {
								g.setColor(Common.negativeColor);
							} else if (this.highlightColor == 1) {
								g.setColor(Common.positiveColor);
							}
						}
						Common.drawString(g, this.items[index], x + 9 + textOffset, y + startY - this.scrollOffset	+ 5, Common.textAnchor, color);
					}
				}
				
				if (this.selected == (row * cols + col) && hints != null) {

					// The grid hint bubble is drawn 23 pixels above the selected cell, at its left
					// edge.
					Common.drawBox(g, x,y+startY-23, Common.stringWidth(hints[(row * cols + col)],GameScreen.smallFont)+4, 23, true);
					Common.drawString(g,hints[(row * cols + col)],x +3, y +startY-20, Common.textAnchor,Common.textColor);
				}
				
				col++;
			}
			row++;
		}
		
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
	}

	public final int getSelectedIndex()
	{
		// Returns 0 for an empty menu or an out-of-range selection, so callers always get a usable
		// index.
		if ((this.itemCount > 0) && (this.selected < this.itemCount)) {
			return this.selected;
		} else {
			return 0;
		}
	}

	public final void handleKey(int keyCode) {
		if (selectable) {
			if (Common.isConfirmKey(keyCode))
			 {

				if (((getSelectedIndex() >= 0) || (getSelectedIndex() < itemCount))
						&& (getSelectedIndex() != lastSelected)) {
					onEvent(0, getSelectedIndex());
				}
			}
			switch (keyCode) {
			case -4: // right
			case Canvas.KEY_NUM6:
				// The grid path applies only to multi-column, non-rotating menus. A rotating menu
				// takes keys only while animStep is 0, so presses during an animation are ignored.
				if (cols > 1 && !rotating) {
					if (selected < itemCount - 1) {
						selected++;
						if (wrapAround) {
							// With wrapAround set, a move that lands on the start of a new row is
							// undone. For example, with 3 columns, index 2 moves to 3 and then
							// back to 2.
							if (selected % cols == 0) {
								selected--;
							}
						}
						else if (totalRows - topRow > rows) {
							// Without wrapAround, the view scrolls down one row once the selection
							// passes the middle of the visible rows, provided more rows remain
							// below.
							if (selected / cols - topRow >= rows / 2) {
								topRow++;
							}
						}
					} else if (!wrapAround) {
						// Going right past the last item returns to the first item and the top of
						// the list.
						selected = 0;
						topRow = 0;
					}
				} else if (rotating && animStep == 0) {
					this.selected++;
					if (selected > 4) {
						selected = 0;
					}
					animStep = 3;
				}

				break;

			case -3: // left
			case Canvas.KEY_NUM4:
				if (cols > 1 && !rotating) {
					if (selected >= 1) {
						selected--;
						if (selected % cols == cols - 1) {
							if (wrapAround) {
								selected++;
							}

							else if (totalRows > rows) {
								if (selected / cols - topRow <= rows / 2) {
									if (topRow > 0) {
										topRow--;
									}
								}
							}
						}
					} else if (!wrapAround) {
						// Going left from the first item jumps to the last item and scrolls so the
						// final page of rows is shown.
						selected = itemCount - 1;
						if (totalRows > rows) {
							topRow = totalRows - rows;
						} else {
							topRow = 0;
						}

					}
				} else if (rotating && animStep == 0) {
					selected--;
					if (selected < 0) {
						selected = 4;
					}
					animStep = -3;
				}
				break;

			case -2: // down
			case Canvas.KEY_NUM8:

				if (totalRows > 1) {
					// The view scrolls down first when the selection is on the last visible row
					// and rows remain below.
					if (totalRows - topRow > rows && selected / cols - topRow >= rows - 1) {
						topRow++;
					}

					selected += cols;
					if (selected <= itemCount - 1) {
						break;
					}

					if (wrapAround) {
						selected -= cols;
					} else {
						topRow = 0;
						// Past the end, the selection goes back to the same column in the first
						// row. For example, 7 items in 3 columns with index 5 gives 8, then 8 % 3
						// = 2.
						selected = selected % cols;
					}
				}
				break;

			case -1: // up
			case Canvas.KEY_NUM2:

				if (totalRows > 1) {
					if (topRow > 0 && selected / cols - topRow <= 0) {
						topRow--;
					}

					if (selected >= cols) {
						selected -= cols;
						break;
					}
					if (!wrapAround) {
						int column = selected % cols;
						// Going up from the first row lands in the same column of the last row, or
						// on the last item if that row is shorter. For example, 8 items in 3
						// columns give lastColumn 1, so column 0 maps to 8 - 1 + 0 - 1 = 6.
						int lastColumn = (itemCount - 1) % cols;

						if (column >= lastColumn) {
							selected = itemCount - 1;
						} else {
							selected = itemCount - 1 + column - lastColumn;
						}

						if (rows > totalRows) {
							topRow = 0;
						} else {
							topRow = totalRows - rows;
						}
					}
				}
				break;
			}
		}
	}

	public  final void scrollText() {
		// Moves the content up one pixel per call. After cellHeight pixels it resets the offset
		// and advances topRow, stopping once the last rows are in view.
		if (scrolling && topRow < totalRows - rows) {
			scrollOffset++;
			if (scrollOffset >= cellHeight) {
				scrollOffset = 0;
				topRow++;
			}
		}
	}
}
