/*
 * Static helpers that turn the selected option of a MerWrapper's first or second spec dimension
 * into display text.
 */
package com.wellavia.datamodel.valuebean.bean.detail;

import com.wellavia.util.DbTableNames;

public class MerWrapperHelper {
	private MerWrapperHelper() {
	}

	public static String getSelectedColor(MerWrapper wrapper) {
		return getSelectedSpec(wrapper, 0);
	}

	public static String getSelectedSize(MerWrapper wrapper) {
		return getSelectedSpec(wrapper, 1);
	}

	/**
	 * Returns empty text when the wrapper is null, has no dimension at index, has nothing selected
	 * there, or the selection is hidden; otherwise the option's name followed by its description,
	 * so "Red" and "(dark)" give "Red(dark)".
	 */
	private static String getSelectedSpec(MerWrapper wrapper, int index) {
		String desc = "";
		if (wrapper != null) {
			if (wrapper.getList().size() > index) {
				MerSpec selectedSpec = wrapper.getList().get(index)
						.getSelected();
				if (selectedSpec != null && selectedSpec.isVisible()) {
					desc = selectedSpec.getDesc();
					desc = selectedSpec.getName()
							+ (DbTableNames.isEmpty(desc) ? ""
									: desc);
				}
			}
		}
		return desc;
	}

}
