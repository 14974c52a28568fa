/*
 * Shows a body image with clickable indicators, one per button position loaded from AppData, and
 * turns a click into opening a content list. On each resume it reloads the positions, decides
 * trial mode from the output type, and gives the view both the indicator data and a click listener
 * built with that same flag. An activated indicator offers its element names in a dialog below API
 * 11 or in a popup menu otherwise, while an inactive one opens the purchase dialog. Picking a name
 * resolves it to a list item and reports it to the host activity, which must implement
 * ContentChangeCallback and be a MainActivity for purchases.
 */
package com.mimelor.rub.caps_tape.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.mimelor.rub.caps_tape.ContentChangeCallback;
import com.mimelor.rub.caps_tape.MainActivity;
import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.beans.ListItemBean;
import com.mimelor.rub.caps_tape.beans.PositionBean;
import com.mimelor.rub.caps_tape.data.AppData;
import com.mimelor.rub.caps_tape.data.OutputType;
import com.mimelor.rub.caps_tape.util.Log;
import com.mimelor.rub.caps_tape.widgets.BodyPartSelectionView;

import java.util.ArrayList;
import java.util.List;

public class BodyPartSelectionFragment extends Fragment {
	
	private static final String TAG = "BodyPartSelectionFragment";
	private ContentChangeCallback contentChangeCallback = null;
	private BodyPartSelectionView mBodyPartSelectionView;
	private ArrayList<PositionBean> positionBeans;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException at attach time if the activity does not implement
		// ContentChangeCallback.
		contentChangeCallback = (ContentChangeCallback) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bodypartselection, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The view is looked up here because onResume, which runs after view creation, feeds it
		// data.
		mBodyPartSelectionView = (BodyPartSelectionView) view.findViewById(R.id.bodypartselection);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		AppData loader = AppData.getExistingInstance(getActivity());
		// Positions are reloaded on every resume, so the indicators match whatever AppData holds
		// at that moment.
		positionBeans = loader.getButtonPositions();

		// The flag is computed once per resume and passed to both builders below, so which
		// indicators are active and which element list a click shows always agree.
		boolean isTrialVersion = AppData.getExistingInstance(getActivity()).getOutputType().equals(OutputType.TRIAL);

		mBodyPartSelectionView.setOnIndicatorClickedListener(buildIndicatorCallback(isTrialVersion));
		mBodyPartSelectionView.setIndicatorData(buildIndicators(positionBeans, isTrialVersion));

        getActivity().setTitle(R.string.title_bodypart_selection);
	}

	private ArrayList<BodyPartSelectionView.Indicator> buildIndicators(List<PositionBean> positionBeans, boolean isTrialVersion) {
		ArrayList<BodyPartSelectionView.Indicator> indicators = new ArrayList<BodyPartSelectionView.Indicator>();

		for (PositionBean positionBean : positionBeans) {
			// Without trial every indicator is active; in trial only positions with trial elements
			// are. For example, trial with hasTrialElements() false gives activated false, so a
			// click opens the purchase dialog.
			boolean activated = !isTrialVersion || positionBean.hasTrialElements();
			BodyPartSelectionView.Indicator indicator = new BodyPartSelectionView.Indicator(positionBean.getPosXPercent(), positionBean.getPosYPercent(), activated);
			// The tag carries the bean to the click listener, which casts it back to read its
			// element lists.
			indicator.setTag(positionBean);
			indicators.add(indicator);
		}
		return indicators;
	}

	private BodyPartSelectionView.OnIndicatorClickedListener buildIndicatorCallback(final boolean isTrialVersion) {
		return new BodyPartSelectionView.OnIndicatorClickedListener() {

			@Override
			public void onIndicatorClicked(ImageView view, BodyPartSelectionView.Indicator indicator) {
				if (indicator.isActivated()) {
					PositionBean positionBean = (PositionBean) indicator.getTag();
					ArrayList<String> elements;
					if (isTrialVersion)
						elements = positionBean.getTrialElements();
					else
						elements = positionBean.getElements();
					// PopupMenu exists only from API 11, hence the AlertDialog fallback and the
					// TargetApi mark on showPopupMenu.
					if (Build.VERSION.SDK_INT < 11) {
						showPopupDialog(elements);
					} else {
						showPopupMenu(view, elements);
					}
				} else {
                    showPurchaseDialog();
                }
			}
		};
	}

    private void showPurchaseDialog() {
        // The activity is cast to MainActivity both for the content type and as the purchase click
        // listener.
        PurchaseDialog dialog = PurchaseDialog.create(((MainActivity) getActivity()).getPurchasedContentType());
        dialog.setPurchaseClickedListener((MainActivity) getActivity());
        dialog.show(getActivity().getSupportFragmentManager(), PurchaseDialog.TAG);
    }

	private void showPopupDialog(ArrayList<String> elements) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The array is final so the click handler can map the index `which` back to the same name.
		final String[] elementsArray = elements.toArray(new String[elements.size()]);
		builder.setTitle(R.string.activity_bodyparts_dialog_title).setItems(elementsArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				openContentFragment(elementsArray[which]);
			}
		});
		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@TargetApi(11)
	private void showPopupMenu(View view, ArrayList<String> elements) {
		PopupMenu popupmenu = new PopupMenu(getActivity(), view);
		for (String elem : elements) {
			popupmenu.getMenu().add(elem);
		}
		popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Items are added by title only, so the title is the name that openContentFragment
				// matches.
				openContentFragment(item.getTitle().toString());
				return true;
			}
		});
		popupmenu.show();
	}

	private void openContentFragment(String clickedName) {
		AppData data = AppData.getExistingInstance(getActivity());
		// Only the children of list item 1 are searched, by exact name. The first match wins, and
		// if nothing matches, nothing opens. No breadcrumbs are passed.
		for (ListItemBean listItem : data.getListItems(1)) {
			if (listItem.getName().equals(clickedName)) {
				contentChangeCallback.onContentChanged(listItem.getId(), ContentChangeCallback.CONTENT_LIST, null);
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only logs; nothing is written to outState, and onResume rebuilds the indicators from
		// AppData.
		Log.d(TAG, "fragment onSaveInstanceState() would be called");
	}

}
