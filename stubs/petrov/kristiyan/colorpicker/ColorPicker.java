package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

/**
 * Stand-in for petrov.kristiyan.colorpicker.ColorPicker (the library is not served by Maven Central):
 * a dialog with a grid of colour swatches; a tap on a swatch hands its position and colour to the
 * listener and closes the dialog, the dialog's cancel calls onCancel. Only the members the app calls.
 */
public class ColorPicker {

	public interface OnFastChooseColorListener {
		void setOnFastChooseColorListener(int position, int color);

		void onCancel();
	}

	private final Activity activity;
	private OnFastChooseColorListener listener;
	private int columns = 5;
	private final ArrayList<Integer> colors = new ArrayList<>();
	private String title = "";
	private int defaultColor = 0;
	private AlertDialog dialog;

	public ColorPicker(Activity activity) {
		this.activity = activity;
	}

	public ColorPicker setOnFastChooseColorListener(OnFastChooseColorListener listener) {
		this.listener = listener;
		return this;
	}

	public ColorPicker setColumns(int columns) {
		this.columns = columns;
		return this;
	}

	public ColorPicker setColors(ArrayList<String> colors) {
		this.colors.clear();
		for (String c : colors) this.colors.add(Color.parseColor(c));
		return this;
	}

	public ColorPicker setTitle(String title) {
		this.title = title;
		return this;
	}

	public ColorPicker setDefaultColorButton(int color) {
		this.defaultColor = color;
		return this;
	}

	public void show() {
		final int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
		GridView grid = new GridView(activity);
		grid.setNumColumns(columns);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return colors.size();
			}

			public Object getItem(int position) {
				return colors.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView != null ? convertView : new View(activity);
				v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				GradientDrawable d = new GradientDrawable();
				d.setColor(colors.get(position));
				// the colour the caller named as the current one gets a frame
				if (colors.get(position) == defaultColor) d.setStroke(size / 10, Color.GRAY);
				v.setBackground(d);
				return v;
			}
		});
		grid.setOnItemClickListener((parent, view, position, id) -> {
			if (listener != null) listener.setOnFastChooseColorListener(position, colors.get(position));
			dialog.dismiss();
		});
		dialog = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(grid)
				.setNegativeButton(android.R.string.cancel, (d, which) -> d.cancel())
				.setOnCancelListener(d -> {
					if (listener != null) listener.onCancel();
				})
				.create();
		dialog.show();
	}
}
