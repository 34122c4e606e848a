/*
 * Holds arrays of integer attribute resource IDs, one per styleable group. Each array is in
 * ascending order. When an array is passed to obtainStyledAttributes, the value at index i of the
 * result belongs to the ID at index i here. Reordering or inserting an entry therefore shifts
 * every later index. Several IDs recur across groups, so one attribute can sit at different
 * indexes in different arrays.
 */
package com.google.android.material;

public abstract class R$styleable {
    /**
     * Holds 28 entries, so valid indexes run from 0 to 27.
     */
    public static final int[] Badge = {2130903110, 2130903122, 2130903132, 2130903133, 2130903134, 2130903135,
            2130903136, 2130903137, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 2130903144, 2130903145,
            2130903146, 2130903147, 2130903148, 2130903149, 2130903684, 2130903685, 2130903771, 2130903946, 2130903950,
            2130904034, 2130904036, 2130904496, 2130904497};
    /**
     * Its first five IDs match the first five of SideSheetBehavior_Layout, so indexes 0 to 4 mean
     * the same attributes in both.
     */
    public static final int[] BottomSheetBehavior_Layout = {16843039, 16843040, 16843840, 2130903130, 2130903156,
            2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903163, 2130903164, 2130903165, 2130903166,
            2130903658, 2130903884, 2130903885, 2130903886, 2130904050, 2130904052, 2130904053, 2130904057, 2130904153,
            2130904164, 2130904177};
    public static final int[] Carousel = {2130903224, 2130903225, 2130903226, 2130903227, 2130903228, 2130903229,
            2130903230, 2130903231, 2130903232, 2130903233, 2130903234};
    /**
     * 2130903154 sits at index 0 both here and in FloatingActionButton_Behavior_Layout.
     */
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {2130903154, 2130903155};
    public static final int[] FloatingActionButton = {16842766, 2130903130, 2130903131, 2130903170, 2130903517,
            2130903536, 2130903592, 2130903593, 2130903670, 2130903687, 2130903948, 2130904100, 2130904126, 2130904153,
            2130904164, 2130904183, 2130904489};
    public static final int[] FloatingActionButton_Behavior_Layout = {2130903154};
    public static final int[] MaterialAutoCompleteTextView = {16843296, 16843916, 2130903507, 2130904191, 2130904192,
            2130904193, 2130904194};
    public static final int[] MaterialButton = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130903130, 2130903131, 2130903429, 2130903517, 2130903688, 2130903690, 2130903692, 2130903693, 2130903696,
            2130903697, 2130904044, 2130904126, 2130904153, 2130904164, 2130904242, 2130904243, 2130904432};
    public static final int[] MaterialCheckBox = {16843015, 2130903195, 2130903197, 2130903199, 2130903200, 2130903207,
            2130903235, 2130903252, 2130903540, 2130903547, 2130904491};
    /**
     * Both IDs also appear in MaterialCheckBox, at indexes 5 and 10 there, but at 0 and 1 here.
     */
    public static final int[] MaterialRadioButton = {2130903207, 2130904491};
    /**
     * These two IDs recur in FloatingActionButton, MaterialButton, SnackbarLayout,
     * SideSheetBehavior_Layout and BottomSheetBehavior_Layout, each time at a different index.
     */
    public static final int[] MaterialShape = {2130904153, 2130904164};
    public static final int[] MaterialSpring = {2130903456, 2130904241};
    public static final int[] MaterialTextAppearance = {16843958, 16844144, 16844159, 2130903650, 2130903855};
    public static final int[] MaterialTextView = {16842804, 16844159, 2130903855};
    public static final int[] ScrollingViewBehavior_Layout = {2130903162};
    public static final int[] ShapeAppearance = {2130903424, 2130903425, 2130903426, 2130903427, 2130903428, 2130903430,
            2130903431, 2130903432, 2130903433, 2130903434};
    public static final int[] SideSheetBehavior_Layout = {16843039, 16843040, 16843840, 2130903130, 2130903156,
            2130903423, 2130904153, 2130904164};
    public static final int[] SnackbarLayout = {16843039, 2130903077, 2130903103, 2130903127, 2130903130, 2130903131,
            2130903517, 2130903944, 2130904153, 2130904164};
    public static final int[] TabItem = {16842754, 16842994, 16843087};
    /**
     * Runs consecutively from 2130904272 to 2130904293, then skips one value before 2130904295 and
     * another before 2130904298, for 27 entries in all.
     */
    public static final int[] TabLayout = {2130904272, 2130904273, 2130904274, 2130904275, 2130904276, 2130904277,
            2130904278, 2130904279, 2130904280, 2130904281, 2130904282, 2130904283, 2130904284, 2130904285, 2130904286,
            2130904287, 2130904288, 2130904289, 2130904290, 2130904291, 2130904292, 2130904293, 2130904295, 2130904296,
            2130904298, 2130904299, 2130904300};
    /**
     * 16842804 also leads MaterialTextView, at index 0 in both.
     */
    public static final int[] ThemeEnforcement = {16842804, 2130903534, 2130903535};
}
