/*
 * Shows one level of an address region list in a RecyclerView, with section headers and divider
 * lines drawn by an item decoration. Tapping an item of type "3" or "4" reports it straight to the
 * host activity. Any other type deposits the tap context in an AreaDataPresenter and loads
 * sub-regions by the item's parentCode; when the result arrives, that context is read back and
 * passed to the activity with the loaded areas.
 */
package com.calmebex.market.order.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmebex.market.R;
import com.calmebex.market.order.activity.AddressSelectionActivity;
import com.calmebex.market.order.bean.AreaBean;
import com.calmebex.market.order.presenter.AreaDataPresenter;
import com.calmebex.market.order.presenter.BasePresenter;
import com.calmebex.market.order.view.ViewBase;
import com.calmebex.market.utils.progress.ProgressDialogUtils;

public class RegionSelectionFragment extends AddressSelectionFragment implements ViewBase.PresenterCallback {
    private RecyclerView mRecyclerView;
    /**
     * The values deposited under "fragment", "item", "level" and "position" in requestRegions are
     * read back from the result in deliverSelection, so those keys must stay matched.
     */
    private final AreaDataPresenter presenter = new AreaDataPresenter(this);

    /**
     * Reserves space above each header row, draws the header text into that space, and draws a
     * line along the top and bottom edge of every visible row.
     */
    static class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
        private HeaderProvider headerProvider;
        private float headerOffset;
        private TextPaint textPaint;
        private float textX;
        private float topOffset;
        private Paint mPaint;

        interface HeaderProvider {
            String getHeaderText(View view, int i);

            boolean isHeader(View view, int i);
        }

        public SectionHeaderDecoration(Context context, int headerHeight, int textOffset, int textSize, int textColorRes, HeaderProvider headerProvider) {
            // The value is in dp, using integer division. With the arguments used here (50, 16):
            // (50 - 16 + 6) / 2 = 20, so the text baseline sits 20dp above the row's top, inside
            // the 50dp gap.
            int baselineOffset = ((headerHeight - textSize) + 6) / 2;
            Resources resources = context.getResources();
            this.headerProvider = headerProvider;
            // Each dp or sp value is converted to pixels with the display metrics, so spacing
            // scales with screen density.
            this.headerOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) baselineOffset, resources.getDisplayMetrics());
            this.textX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) textOffset, resources.getDisplayMetrics());
            this.topOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) headerHeight, resources.getDisplayMetrics());
            this.textPaint = new TextPaint(5);
            this.mPaint = new Paint(5);
            this.textPaint.setColor(resources.getColor(textColorRes));
            this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) textSize, resources.getDisplayMetrics()));
            this.mPaint.setColor(context.getResources().getColor(R.color.rtfn_color_line));
            this.mPaint.setStrokeWidth(1.0f);
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            // Only header rows get the extra top inset; its size matches the gap that onDrawOver
            // writes the text into.
            if (this.headerProvider.isHeader(view, recyclerView.getChildAdapterPosition(view))) {
                rect.top = (int) (this.topOffset + ((float) rect.top));
            }
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
            // Only the children currently laid out are visited, so the headers and lines follow
            // scrolling on each redraw.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View childAt = recyclerView.getChildAt(i);
                int position = recyclerView.getChildAdapterPosition(childAt);
                if (this.headerProvider.isHeader(childAt, position)) {
                    // The text starts textX to the right of the row's left edge, with its baseline
                    // headerOffset above the row's top.
                    canvas.drawText(this.headerProvider.getHeaderText(childAt, position), ((float) childAt.getLeft()) + this.textX, ((float) childAt.getTop()) - this.headerOffset, this.textPaint);
                }
                canvas.drawLine((float) childAt.getLeft(), (float) childAt.getTop(), (float) childAt.getRight(), (float) childAt.getTop(), this.mPaint);
                canvas.drawLine((float) childAt.getLeft(), (float) childAt.getBottom(), (float) childAt.getRight(), (float) childAt.getBottom(), this.mPaint);
            }
        }
    }

    private class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Fragment hostFragment;
        private AddressSelectionActivity.LevelZeroStruct data;

        private class RegionViewHolder extends RecyclerView.ViewHolder {
            public TextView nameView;

            public RegionViewHolder(View view) {
                super(view);
                this.nameView = (TextView) view.findViewById(R.id.content);
            }
        }

        public RegionAdapter(Fragment fragment, AddressSelectionActivity.LevelZeroStruct levelZeroStruct) {
            this.hostFragment = fragment;
            this.data = levelZeroStruct;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Passing the parent with attach set to false gives the row layout params from the
            // RecyclerView without adding it twice.
            final RegionViewHolder regionViewHolder = new RegionViewHolder(RegionSelectionFragment.this.getActivity().getLayoutInflater().inflate(R.layout.rtfn_address_selection_row_dummy, viewGroup, false));
            regionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens, so the item matches the row's
                    // current binding rather than the one it had when the holder was created.
                    AddressSelectionActivity.LevelZeroStruct.Item one = data.items.get(regionViewHolder.getAdapterPosition());
                    // Items of type "3" or "4" go straight to the activity; others load their sub-regions first
                    if ("3".equals(one.type) || "4".equals(one.type)) {
                        ((RegionSelectionListener) RegionSelectionFragment.this.getActivity()).onRegionSelected(hostFragment, one, null, RegionSelectionFragment.this.getRegionLevel(), regionViewHolder.getAdapterPosition());
                    } else {
                        // Loads sub-regions asynchronously; the activity is told only once the
                        // presenter returns.
                        RegionSelectionFragment.this.requestRegions(hostFragment, data.items.get(regionViewHolder.getAdapterPosition()), RegionSelectionFragment.this.getRegionLevel(), regionViewHolder.getAdapterPosition());
                    }
                }
            });
            return regionViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ((RegionViewHolder) viewHolder).nameView.setText(this.data.items.get(i).name);
        }

        @Override
        public int getItemCount() {
            // The item count and the decoration's header lookup both index the same items list.
            return this.data.items.size();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_address_selection;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The RecyclerView is looked up in the activity's view hierarchy, not in the fragment's
        // own view.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The region level must be set before the view is created, because a null level makes this
        // switch throw. All five levels show the payload as a list.
        switch (getRegionLevel()) {
            case REGION_LEVEL_0:
            case REGION_LEVEL_1:
            case REGION_LEVEL_2:
            case REGION_LEVEL_3:
            case REGION_LEVEL_4:
                showRegionList((AddressSelectionActivity.LevelZeroStruct) this.payload);
                return;
            default:
                return;
        }
    }

    @Override
    public void onPresenterResult(BasePresenter.PresenterResult presenterResult) {
        // The dialog is dismissed for any result, matching the one shown in requestRegions, even
        // when the result is not area data.
        if (presenterResult instanceof AreaDataPresenter.AreaDataResult) {
            deliverSelection((AreaDataPresenter.AreaDataResult) presenterResult);
        }
        ProgressDialogUtils.dismiss();
    }

    private void requestRegions(Fragment fragment, AddressSelectionActivity.LevelZeroStruct.Item item, RegionLevel regionLevel, int i) {
        // The context is deposited and the parent code set before LOAD_DATA, which is issued last
        // to start the load.
        ProgressDialogUtils.showDialog(getActivity(), false);
        this.presenter.execute(BasePresenter.Command.DEPOSIT, "fragment", fragment);
        this.presenter.execute(BasePresenter.Command.DEPOSIT, "item", item);
        this.presenter.execute(BasePresenter.Command.DEPOSIT, "level", regionLevel);
        this.presenter.execute(BasePresenter.Command.DEPOSIT, "position", Integer.valueOf(i));
        this.presenter.execute(BasePresenter.Command.SET_REQUEST_DATA, item.parentCode);
        this.presenter.execute(BasePresenter.Command.LOAD_DATA, Boolean.valueOf(false));
    }

    private void deliverSelection(AreaDataPresenter.AreaDataResult areaDataResult) {
        // A failed load or a missing AreaBean sends nothing to the activity, so the user simply
        // stays on this list.
        if (areaDataResult.isSuccess()) {
            AreaBean areaBean = areaDataResult.getAreaBean();
            if (areaBean != null) {
                ((RegionSelectionListener) getActivity()).onRegionSelected((Fragment) areaDataResult.get("fragment"), (AddressSelectionActivity.LevelZeroStruct.Item) areaDataResult.get("item"), areaBean.getAddress(), (RegionLevel) areaDataResult.get("level"), ((Integer) areaDataResult.get("position")).intValue());
            }
        }
    }

    private void showRegionList(final AddressSelectionActivity.LevelZeroStruct levelZero) {
        // The arguments are a 50dp header height, a 10dp text inset, a 16sp text size and the text
        // colour. Header text and the header flag come from the item at each adapter position.
        this.mRecyclerView.addItemDecoration(new SectionHeaderDecoration(getActivity(), 50, 10, 16, R.color.rtfn_text_click_red_db384_grey69, new SectionHeaderDecoration.HeaderProvider() {
            @Override
            public String getHeaderText(View view, int i) {
                return levelZero.items.get(i).header;
            }

            @Override
            public boolean isHeader(View view, int i) {
                return levelZero.items.get(i).hasHeader;
            }
        }));
        // The adapter and the header provider share the same levelZero, so their positions line
        // up.
        this.mRecyclerView.setAdapter(new RegionAdapter(this, levelZero));
    }
}
