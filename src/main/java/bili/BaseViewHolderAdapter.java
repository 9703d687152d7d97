package bili;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * abstract base class that handles the wrapping of a view in a ViewHolder Object
 *
 */
abstract class BaseViewHolderAdapter<T> extends ArrayAdapter<T> {
	static final String TAG = BaseViewHolderAdapter.class.getSimpleName();
	List<T> items;

	public BaseViewHolderAdapter(Context context, List<T> items) {
		// Resource 0 is never inflated by getView, which is overridden below.
		super(context, 0, items);
		// The same list ArrayAdapter holds, kept by reference.
		this.items = items;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A holder is made only for new views. A recycled view must carry the holder set as its
		// tag below.
		if (view == null) {
			int type = getItemViewType(position);
			holder = createViewHolder(parent, type);
			holder.setAdapter(this);
			view = holder.getView();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Binding runs on every call, for new and recycled views alike.
		bindView(holder, position);
		return view;
	}

	/**
	 * @param viewGroup
	 *            the parent view group
	 * @param type
	 *            the type of view to inflate
	 * @return a new view holder instance
	 */
	protected abstract ViewHolder createViewHolder(ViewGroup viewGroup, int type);

	/**
	 * binds an adapter item to a view holder
	 * 
	 * @param holder
	 *            to bind
	 * @param position
	 *            of the data to bind
	 */
	protected abstract void bindView(ViewHolder holder, int position);

	/**
	 * Convenience Class to implement the ViewHolder pattern for adapter views
	 */
	public static class ViewHolder {
		/**
		 * createViewHolder must return a holder with its view set, or getView fails when tagging
		 * it.
		 */
		private View view;
		private BaseAdapter adapter;

		public ViewHolder() {
		}

		public ViewHolder(View view) {
			setView(view);
		}

		private void setAdapter(BaseAdapter adapter) {
			this.adapter = adapter;
		}

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}


	}
}
