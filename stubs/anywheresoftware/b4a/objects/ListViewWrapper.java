// Stand-in for the B4A runtime's list view wrapper (two-line items with a value).
package anywheresoftware.b4a.objects;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

/**
 * Only two-line items can be added here, and a long press raises nothing, whereas the B4A ListView
 * also takes single-line and bitmap items and raises ItemLongClick.
 */
public class ListViewWrapper extends ViewWrapper<ListView> {
	private final ArrayList<Object[]> items = new ArrayList<Object[]>();
	private TwoLinesLayout twoLines;
	private final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position)[2];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TwoLinesLayout t = getTwoLinesLayout();
			LinearLayout row = new LinearLayout(parent.getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, t.ItemHeight));
			row.addView(line(t.Label.getObject(), items.get(position)[0]));
			row.addView(line(t.SecondLabel.getObject(), items.get(position)[1]));
			return row;
		}

		private TextView line(TextView template, Object text) {
			TextView tv = new TextView(template.getContext());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, template.getTextSize());
			tv.setTextColor(template.getTextColors());
			tv.setText((CharSequence) text);
			return tv;
		}
	};

	public static class TwoLinesLayout {
		public LabelWrapper Label = new LabelWrapper();
		public LabelWrapper SecondLabel = new LabelWrapper();
		public int ItemHeight;

		public void setItemHeight(int height) {
			ItemHeight = height;
		}
	}

	@Override
	public void innerInitialize(final BA ba, String eventName, boolean keepOldObject) {
		super.innerInitialize(ba, eventName, keepOldObject);
		getObject().setAdapter(adapter);
		getObject().setOnItemClickListener((parent, view, position, id) -> {
			if (ba.subExists(this.eventName + "_itemclick"))
				ba.raiseEvent(getObject(), this.eventName + "_itemclick", position, items.get(position)[2]);
		});
	}

	public TwoLinesLayout getTwoLinesLayout() {
		if (twoLines == null) {
			twoLines = new TwoLinesLayout();
			twoLines.Label.setObject(new TextView(getObject().getContext()));
			twoLines.SecondLabel.setObject(new TextView(getObject().getContext()));
			twoLines.ItemHeight = (int) (60 * anywheresoftware.b4a.keywords.Common.Density);
		}
		return twoLines;
	}

	public void AddTwoLines2(CharSequence text1, CharSequence text2, Object value) {
		items.add(new Object[] {text1, text2, value});
		adapter.notifyDataSetChanged();
	}

	public void Clear() {
		items.clear();
		adapter.notifyDataSetChanged();
	}
}
