/*
 * Shows glossary terms as collapsed expandable cards holding their definitions, where expanding a
 * card collapses the card expanded before it. Rows are not clickable; the cards handle their own
 * expansion.
 */
package com.mimelor.rub.caps_tape.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mimelor.rub.caps_tape.beans.GlossaryBean;
import com.mimelor.rub.caps_tape.widgets.ExpandableCardView;

import java.util.List;

/**
 * Adapter to show the glossary contents inflating the glossary entries
 * as {@link com.mimelor.rub.caps_tape.widgets.ExpandableCardView}
 */
public class GlossaryAdapter extends BaseAdapter {
    private static String TAG = GlossaryAdapter.class.getSimpleName();

    private List<GlossaryBean> mGlossary;
    private Context mContext;
    /**
     * The card expanded last, shared by every card's listener; null until the first expansion.
     */
    private ExpandableCardView openCardView;

    public GlossaryAdapter(Context context, List<GlossaryBean> itemList) {
        this.mContext = context;
        this.mGlossary = itemList;
    }

    @Override
    public int getCount() {
        return mGlossary.size();
    }

    @Override
    public Object getItem(int position) {
        return mGlossary.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpandableCardView cardView;

        if (convertView == null) {
            cardView = new ExpandableCardView(mContext);
        } else {
            cardView = (ExpandableCardView) convertView;
        }

        GlossaryBean currItem = mGlossary.get(position);
        cardView.setContentText(currItem.getDefinition());
        cardView.setHeaderText(currItem.getTerm());
        // Each bound card starts collapsed, so a recycled card does not show its previous row's
        // definition open.
        cardView.hideContent();

        // A fresh listener is set on each bind. Example: expanding A makes A the open card;
        // expanding B then hides A and makes B open; expanding B again changes nothing.
        cardView.setOnExpandListener(new ExpandableCardView.OnExpandListener() {
            @Override
            public void onExpand(ExpandableCardView view) {
                if (openCardView == null) {
                    openCardView = view;
                }

                if (openCardView != view) {
                    openCardView.hideContent();
                    openCardView = view;
                }
            }
        });

        return cardView;
    }
}
