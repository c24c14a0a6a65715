/*
 * Base for the search filter panels: it inflates the subclass layout, lets the subclass find its
 * views, then in onViewCreated registers itself as an Observer of the root filter and asks the
 * subclass to build its adapter. configure must run before the view is created, because bindData
 * does nothing while params or its root filter is null. Later changes announced by the root filter
 * arrive through update.
 */
package com.calmebex.market.search.fragment.list.filter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmebex.market.R;
import com.calmebex.market.base.BaseFragment;
import com.calmebex.market.search.model.BaseFilter;
import com.calmebex.market.search.model.CateFilter;
import com.calmebex.market.search.model.PriceFilter;
import com.calmebex.market.search.model.PropChildFilter;
import com.calmebex.market.search.model.PropFilter;
import com.calmebex.market.search.view.FilterView;

import java.util.Observable;
import java.util.Observer;

public abstract class FilterBaseFragment extends BaseFragment implements Observer {
    protected FilterParams params;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        final View convertView = inflater.inflate(getLayoutId(), null);
        initViews(convertView);
        return convertView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rtfn_fragment_search_list_filter_prop;
    }

    @Override
    public void onViewCreated(View itemView, Bundle savedInstanceState) {
        super.onViewCreated(itemView, savedInstanceState);
        bindData();
    }

    public void bindData() {
        if (params != null && (params.rootFilter != null)) {
            // Removing before adding leaves a single registration however often bindData runs.
            params.rootFilter.deleteObserver(this);
            params.rootFilter.addObserver(this);
            onDataSetChanged();
        }
    }

    protected abstract void initViews(View convertView);

    protected abstract void onDataSetChanged();

    @Override
    public abstract void update(Observable observable, Object o);

    public void configure(FilterConfigurer filterConfigurer) {
        params = new FilterParams();
        // Each call builds a fresh FilterParams, so listeners from an earlier configure are
        // dropped.
        filterConfigurer.apply(params);
    }

    public Context getHostContext() {
        // Falls back to mContext when the fragment has no activity; subclasses treat a null result
        // as a reason to do nothing.
        Context context = getActivity();
        if (context == null) {
            context = mContext;
        }
        return context;
    }

    public enum Type {
        PRICE(PriceFilter.class),
        CATEGORY(CateFilter.class),
        PROP(PropFilter.class),
        PROP_CHILD(PropChildFilter.class),
        DEFAULT(null);

        private Class<? extends BaseFilter> aClass;

        Type(Class<? extends BaseFilter> cls) {
            aClass = cls;
        }

        public static Type fromClass(Class<? extends BaseFilter> cls) {
            for (Type t : Type.values()) {
                // Matches by exact class identity: CateFilter.class gives CATEGORY, while a
                // subclass of it or any unlisted class gives DEFAULT.
                if (t.aClass == cls) {
                    return t;
                }
            }

            return DEFAULT;
        }
    }

    public interface FilterConfigurer {
        void apply(FilterParams params);
    }

    public static class FilterParams {
        public BaseFilter rootFilter;
        public FilterView.CheckChangeListener propListener;
        public FilterView.PriceTouchListener priceTouchListener;
        public FilterView.ItemClickListener itemClickListener;
        public FilterView.ActionListener filterChangeListener;
    }
}
