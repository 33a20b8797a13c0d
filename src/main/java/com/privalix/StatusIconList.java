/*
 * Turns a battery state into a drawable id through three public lookup tables that other classes
 * index directly. There is no method and no bounds check, so the caller must keep the index in
 * range. statusIcon and floatingIcon have 101 entries each and floatingMobileIcon has 7. The ids
 * come from the generated R class, so renaming or removing a listed drawable fails the build
 * instead of failing at run time.
 */
package com.privalix;

import com.db.tian.phonebattery.R;

/**
 * Drawable ids of the battery icons: statusIcon and floatingIcon are indexed by the battery
 * percentage (0 to 100), floatingMobileIcon by the random value 0 to 6 picked while dragging.
 */
public class StatusIconList {

	/**
	 * Entry i is status_i, so the index is the percentage and not the raw level: a broadcast of
	 * level 45 on scale 50 shows statusIcon[90], which StatusServiceTest expects as the
	 * notification icon. An index below 0 or above 100 throws ArrayIndexOutOfBoundsException. The
	 * array is static and not final, so a reassignment or an element write anywhere changes what
	 * every reader gets for the rest of the process.
	 */
	public static int[] statusIcon = {
			R.drawable.status_0, R.drawable.status_1, R.drawable.status_2, R.drawable.status_3, R.drawable.status_4,
			R.drawable.status_5, R.drawable.status_6, R.drawable.status_7, R.drawable.status_8, R.drawable.status_9,
			R.drawable.status_10, R.drawable.status_11, R.drawable.status_12, R.drawable.status_13, R.drawable.status_14,
			R.drawable.status_15, R.drawable.status_16, R.drawable.status_17, R.drawable.status_18, R.drawable.status_19,
			R.drawable.status_20, R.drawable.status_21, R.drawable.status_22, R.drawable.status_23, R.drawable.status_24,
			R.drawable.status_25, R.drawable.status_26, R.drawable.status_27, R.drawable.status_28, R.drawable.status_29,
			R.drawable.status_30, R.drawable.status_31, R.drawable.status_32, R.drawable.status_33, R.drawable.status_34,
			R.drawable.status_35, R.drawable.status_36, R.drawable.status_37, R.drawable.status_38, R.drawable.status_39,
			R.drawable.status_40, R.drawable.status_41, R.drawable.status_42, R.drawable.status_43, R.drawable.status_44,
			R.drawable.status_45, R.drawable.status_46, R.drawable.status_47, R.drawable.status_48, R.drawable.status_49,
			R.drawable.status_50, R.drawable.status_51, R.drawable.status_52, R.drawable.status_53, R.drawable.status_54,
			R.drawable.status_55, R.drawable.status_56, R.drawable.status_57, R.drawable.status_58, R.drawable.status_59,
			R.drawable.status_60, R.drawable.status_61, R.drawable.status_62, R.drawable.status_63, R.drawable.status_64,
			R.drawable.status_65, R.drawable.status_66, R.drawable.status_67, R.drawable.status_68, R.drawable.status_69,
			R.drawable.status_70, R.drawable.status_71, R.drawable.status_72, R.drawable.status_73, R.drawable.status_74,
			R.drawable.status_75, R.drawable.status_76, R.drawable.status_77, R.drawable.status_78, R.drawable.status_79,
			R.drawable.status_80, R.drawable.status_81, R.drawable.status_82, R.drawable.status_83, R.drawable.status_84,
			R.drawable.status_85, R.drawable.status_86, R.drawable.status_87, R.drawable.status_88, R.drawable.status_89,
			R.drawable.status_90, R.drawable.status_91, R.drawable.status_92, R.drawable.status_93, R.drawable.status_94,
			R.drawable.status_95, R.drawable.status_96, R.drawable.status_97, R.drawable.status_98, R.drawable.status_99,
			R.drawable.status_100
	};

	/**
	 * Laid out like statusIcon, with entry i being floating_i; StatusServiceTest expects
	 * floatingIcon[90] on the floating view at 45 of 50 and a floatingMobileIcon entry while the
	 * view is dragged.
	 */
	public static int[] floatingIcon = {
			R.drawable.floating_0, R.drawable.floating_1, R.drawable.floating_2, R.drawable.floating_3, R.drawable.floating_4,
			R.drawable.floating_5, R.drawable.floating_6, R.drawable.floating_7, R.drawable.floating_8, R.drawable.floating_9,
			R.drawable.floating_10, R.drawable.floating_11, R.drawable.floating_12, R.drawable.floating_13, R.drawable.floating_14,
			R.drawable.floating_15, R.drawable.floating_16, R.drawable.floating_17, R.drawable.floating_18, R.drawable.floating_19,
			R.drawable.floating_20, R.drawable.floating_21, R.drawable.floating_22, R.drawable.floating_23, R.drawable.floating_24,
			R.drawable.floating_25, R.drawable.floating_26, R.drawable.floating_27, R.drawable.floating_28, R.drawable.floating_29,
			R.drawable.floating_30, R.drawable.floating_31, R.drawable.floating_32, R.drawable.floating_33, R.drawable.floating_34,
			R.drawable.floating_35, R.drawable.floating_36, R.drawable.floating_37, R.drawable.floating_38, R.drawable.floating_39,
			R.drawable.floating_40, R.drawable.floating_41, R.drawable.floating_42, R.drawable.floating_43, R.drawable.floating_44,
			R.drawable.floating_45, R.drawable.floating_46, R.drawable.floating_47, R.drawable.floating_48, R.drawable.floating_49,
			R.drawable.floating_50, R.drawable.floating_51, R.drawable.floating_52, R.drawable.floating_53, R.drawable.floating_54,
			R.drawable.floating_55, R.drawable.floating_56, R.drawable.floating_57, R.drawable.floating_58, R.drawable.floating_59,
			R.drawable.floating_60, R.drawable.floating_61, R.drawable.floating_62, R.drawable.floating_63, R.drawable.floating_64,
			R.drawable.floating_65, R.drawable.floating_66, R.drawable.floating_67, R.drawable.floating_68, R.drawable.floating_69,
			R.drawable.floating_70, R.drawable.floating_71, R.drawable.floating_72, R.drawable.floating_73, R.drawable.floating_74,
			R.drawable.floating_75, R.drawable.floating_76, R.drawable.floating_77, R.drawable.floating_78, R.drawable.floating_79,
			R.drawable.floating_80, R.drawable.floating_81, R.drawable.floating_82, R.drawable.floating_83, R.drawable.floating_84,
			R.drawable.floating_85, R.drawable.floating_86, R.drawable.floating_87, R.drawable.floating_88, R.drawable.floating_89,
			R.drawable.floating_90, R.drawable.floating_91, R.drawable.floating_92, R.drawable.floating_93, R.drawable.floating_94,
			R.drawable.floating_95, R.drawable.floating_96, R.drawable.floating_97, R.drawable.floating_98, R.drawable.floating_99,
			R.drawable.floating_100
	};

	/**
	 * There are seven entries, so a random pick needs a bound of 7 (indices 0 to 6);
	 * StatusServiceTest only checks that the dragged view shows one of them, not which one.
	 */
	public static int[] floatingMobileIcon = {
			R.drawable.floating_mobile_0, R.drawable.floating_mobile_1, R.drawable.floating_mobile_2, R.drawable.floating_mobile_3, R.drawable.floating_mobile_4,
			R.drawable.floating_mobile_5, R.drawable.floating_mobile_6
	};
}
