/**
 * Fixed-capacity table that puts each added object into the first free slot and tags it with the
 * next sequential id. get finds an object by that id with a linear scan and returns null if the id
 * is absent. reset empties every slot and restarts ids at 0. When the table is full, add only
 * prints a message.
 */
public final class SlotTable {

		public Object[] slots;
		
		public int count;
		
		public int[] ids;
		
		private int capacity;
		
		public SlotTable(int _capacity)
		{
			capacity = _capacity;
			slots = new Object[capacity];
			ids = new int[capacity];
			reset();
		}
		public final void clear()
		{
			reset();
		}
		
		public final void reset()
		{
			count = 0;
			for (int i=0;i<capacity;i++)
			{
				slots[i] = null;
				ids[i]   = -1;
			}
		}
		
		public final void add(Object obj)
		{
			if (count<capacity)
			{
				for (int i=0;i<capacity;i++)
				{
					if (slots[i]==null)
					{
						ids[i] = count++;
						slots[i] = obj;
						break;
					}
				}

			}
			else
			{
				System.out.println("size="+count);
				System.out.println("vector is full!"+"the value is "+capacity);
			}
		}
		
		public final Object get(int id)
		{
			for (int i=0;i<capacity;i++)
			{
				if (id==ids[i])
				{
					return slots[i];
				}
			}
			
			return null;
		}


	}
