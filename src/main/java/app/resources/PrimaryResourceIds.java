/*
 * Gives names to fixed int identifier values so other code can refer to them by name instead of by
 * number. The class has no state and no methods, and callers read each public static final field
 * directly. Most fields are literals grouped by letter case, letter and an optional digit suffix,
 * and the last group copies its values from R.id instead. The literals are compile-time constants,
 * so code that reads them holds the number itself, and an edit here reaches other classes only
 * once they are rebuilt.
 */
package app.resources;

/**
 * Final and made only of static fields, so callers use the class name without creating an
 * instance. The annotation silences unused-member warnings for these fields, so a constant that
 * nothing reads gives no hint here.
 */
@SuppressWarnings("unused") public final class PrimaryResourceIds {
  /**
   * Upper-case base fields rise strictly from A to Z, from 2131361922 here to 2131362062 at
   * primaryUpperZ. All of them lie above the lower-case bases, whose highest is primaryLowerZ at
   * 2131361918. Each upper-case letter has exactly four fields: the base and the suffixes 0, 1 and
   * 2.
   */
  public static final int primaryUpperA = 2131361922;

  /**
   * Across the class the literals form one strictly rising chain in this order: lower bases, upper
   * bases, lower 0s, upper 0s, lower 1s, upper 1s, lower 2s, upper 2s, then primaryLowerA3. So no
   * two literals are equal. For example, primaryLowerZ0 is 2131362191, and this value, 2131362204,
   * is the next link in the chain.
   */
  public static final int primaryUpperA0 = 2131362204;

  /**
   * Suffix-1 upper-case values run from 2131362598 here to 2131362740 at primaryUpperZ1, just
   * above primaryLowerZ1 at 2131362594. A value between those bounds placed elsewhere in the chain
   * would break the strict ordering the other literals keep.
   */
  public static final int primaryUpperA1 = 2131362598;

  /**
   * Suffix-2 upper-case values run from 2131362941 to 2131363041. primaryLowerZ2 at 2131362934
   * sits just below this one, and primaryLowerA3 at 2131363042 sits just above primaryUpperZ2.
   */
  public static final int primaryUpperA2 = 2131362941;

  public static final int primaryUpperB = 2131361923;

  public static final int primaryUpperB0 = 2131362214;

  public static final int primaryUpperB1 = 2131362601;

  public static final int primaryUpperB2 = 2131362952;

  public static final int primaryUpperC = 2131361925;

  public static final int primaryUpperC0 = 2131362215;

  public static final int primaryUpperC1 = 2131362614;

  public static final int primaryUpperC2 = 2131362954;

  public static final int primaryUpperD = 2131361928;

  public static final int primaryUpperD0 = 2131362216;

  public static final int primaryUpperD1 = 2131362615;

  public static final int primaryUpperD2 = 2131362956;

  public static final int primaryUpperE = 2131361930;

  public static final int primaryUpperE0 = 2131362221;

  public static final int primaryUpperE1 = 2131362630;

  public static final int primaryUpperE2 = 2131362957;

  public static final int primaryUpperF = 2131361931;

  public static final int primaryUpperF0 = 2131362224;

  public static final int primaryUpperF1 = 2131362632;

  public static final int primaryUpperF2 = 2131362958;

  public static final int primaryUpperG = 2131361934;

  public static final int primaryUpperG0 = 2131362235;

  public static final int primaryUpperG1 = 2131362633;

  public static final int primaryUpperG2 = 2131362959;

  public static final int primaryUpperH = 2131361957;

  public static final int primaryUpperH0 = 2131362250;

  public static final int primaryUpperH1 = 2131362648;

  public static final int primaryUpperH2 = 2131362962;

  public static final int primaryUpperI = 2131361966;

  public static final int primaryUpperI0 = 2131362267;

  public static final int primaryUpperI1 = 2131362652;

  public static final int primaryUpperI2 = 2131362977;

  public static final int primaryUpperJ = 2131361979;

  public static final int primaryUpperJ0 = 2131362268;

  public static final int primaryUpperJ1 = 2131362656;

  public static final int primaryUpperJ2 = 2131362994;

  public static final int primaryUpperK = 2131361981;

  public static final int primaryUpperK0 = 2131362273;

  public static final int primaryUpperK1 = 2131362661;

  public static final int primaryUpperK2 = 2131362999;

  public static final int primaryUpperL = 2131361983;

  public static final int primaryUpperL0 = 2131362274;

  public static final int primaryUpperL1 = 2131362667;

  public static final int primaryUpperL2 = 2131363005;

  public static final int primaryUpperM = 2131361984;

  public static final int primaryUpperM0 = 2131362276;

  public static final int primaryUpperM1 = 2131362670;

  public static final int primaryUpperM2 = 2131363007;

  public static final int primaryUpperN = 2131361989;

  public static final int primaryUpperN0 = 2131362277;

  public static final int primaryUpperN1 = 2131362681;

  public static final int primaryUpperN2 = 2131363011;

  public static final int primaryUpperO = 2131361993;

  public static final int primaryUpperO0 = 2131362279;

  public static final int primaryUpperO1 = 2131362682;

  public static final int primaryUpperO2 = 2131363012;

  public static final int primaryUpperP = 2131361998;

  public static final int primaryUpperP0 = 2131362296;

  public static final int primaryUpperP1 = 2131362683;

  public static final int primaryUpperP2 = 2131363014;

  public static final int primaryUpperQ = 2131362001;

  public static final int primaryUpperQ0 = 2131362298;

  public static final int primaryUpperQ1 = 2131362684;

  public static final int primaryUpperQ2 = 2131363015;

  public static final int primaryUpperR = 2131362043;

  public static final int primaryUpperR0 = 2131362305;

  public static final int primaryUpperR1 = 2131362685;

  public static final int primaryUpperR2 = 2131363026;

  public static final int primaryUpperS = 2131362044;

  public static final int primaryUpperS0 = 2131362306;

  public static final int primaryUpperS1 = 2131362687;

  public static final int primaryUpperS2 = 2131363027;

  public static final int primaryUpperT = 2131362045;

  public static final int primaryUpperT0 = 2131362326;

  public static final int primaryUpperT1 = 2131362689;

  public static final int primaryUpperT2 = 2131363031;

  public static final int primaryUpperU = 2131362048;

  public static final int primaryUpperU0 = 2131362331;

  public static final int primaryUpperU1 = 2131362706;

  public static final int primaryUpperU2 = 2131363033;

  public static final int primaryUpperV = 2131362054;

  public static final int primaryUpperV0 = 2131362337;

  public static final int primaryUpperV1 = 2131362725;

  public static final int primaryUpperV2 = 2131363034;

  public static final int primaryUpperW = 2131362055;

  public static final int primaryUpperW0 = 2131362338;

  public static final int primaryUpperW1 = 2131362729;

  public static final int primaryUpperW2 = 2131363035;

  public static final int primaryUpperX = 2131362057;

  public static final int primaryUpperX0 = 2131362339;

  public static final int primaryUpperX1 = 2131362731;

  public static final int primaryUpperX2 = 2131363039;

  public static final int primaryUpperY = 2131362058;

  public static final int primaryUpperY0 = 2131362340;

  public static final int primaryUpperY1 = 2131362737;

  public static final int primaryUpperY2 = 2131363040;

  public static final int primaryUpperZ = 2131362062;

  public static final int primaryUpperZ0 = 2131362343;

  public static final int primaryUpperZ1 = 2131362740;

  public static final int primaryUpperZ2 = 2131363041;

  /**
   * Lowest literal in the class, 2131361841. Lower-case bases rise from here through primaryLowerZ
   * at 2131361918, all below the upper-case bases.
   */
  public static final int primaryLowerA = 2131361841;

  /**
   * Suffix-0 lower-case values run from 2131362064 here to 2131362191 at primaryLowerZ0. They sit
   * between primaryUpperZ at 2131362062 and primaryUpperA0 at 2131362204.
   */
  public static final int primaryLowerA0 = 2131362064;

  /**
   * Suffix-1 lower-case values run from 2131362346 to 2131362594. They sit between primaryUpperZ0
   * at 2131362343 and primaryUpperA1 at 2131362598.
   */
  public static final int primaryLowerA1 = 2131362346;

  /**
   * Suffix-2 lower-case values run from 2131362749 to 2131362934. They sit between primaryUpperZ1
   * at 2131362740 and primaryUpperA2 at 2131362941.
   */
  public static final int primaryLowerA2 = 2131362749;

  /**
   * This is the only letter with a fourth suffix; every other lower-case letter stops at 2. At
   * 2131363042 it is the highest literal here, one above primaryUpperZ2.
   */
  public static final int primaryLowerA3 = 2131363042;

  public static final int primaryLowerB = 2131361845;

  public static final int primaryLowerB0 = 2131362067;

  public static final int primaryLowerB1 = 2131362358;

  public static final int primaryLowerB2 = 2131362751;

  public static final int primaryLowerC = 2131361846;

  public static final int primaryLowerC0 = 2131362068;

  public static final int primaryLowerC1 = 2131362409;

  public static final int primaryLowerC2 = 2131362754;

  public static final int primaryLowerD = 2131361853;

  public static final int primaryLowerD0 = 2131362069;

  public static final int primaryLowerD1 = 2131362411;

  public static final int primaryLowerD2 = 2131362761;

  public static final int primaryLowerE = 2131361858;

  public static final int primaryLowerE0 = 2131362070;

  public static final int primaryLowerE1 = 2131362413;

  public static final int primaryLowerE2 = 2131362762;

  public static final int primaryLowerF = 2131361859;

  public static final int primaryLowerF0 = 2131362074;

  public static final int primaryLowerF1 = 2131362414;

  public static final int primaryLowerF2 = 2131362833;

  public static final int primaryLowerG = 2131361860;

  public static final int primaryLowerG0 = 2131362075;

  public static final int primaryLowerG1 = 2131362416;

  public static final int primaryLowerG2 = 2131362844;

  public static final int primaryLowerH = 2131361861;

  public static final int primaryLowerH0 = 2131362088;

  public static final int primaryLowerH1 = 2131362423;

  public static final int primaryLowerH2 = 2131362847;

  public static final int primaryLowerI = 2131361869;

  public static final int primaryLowerI0 = 2131362124;

  public static final int primaryLowerI1 = 2131362429;

  public static final int primaryLowerI2 = 2131362851;

  public static final int primaryLowerJ = 2131361871;

  public static final int primaryLowerJ0 = 2131362126;

  public static final int primaryLowerJ1 = 2131362451;

  public static final int primaryLowerJ2 = 2131362856;

  public static final int primaryLowerK = 2131361873;

  public static final int primaryLowerK0 = 2131362128;

  public static final int primaryLowerK1 = 2131362454;

  public static final int primaryLowerK2 = 2131362858;

  public static final int primaryLowerL = 2131361890;

  public static final int primaryLowerL0 = 2131362130;

  public static final int primaryLowerL1 = 2131362457;

  public static final int primaryLowerL2 = 2131362859;

  public static final int primaryLowerM = 2131361891;

  public static final int primaryLowerM0 = 2131362131;

  public static final int primaryLowerM1 = 2131362486;

  public static final int primaryLowerM2 = 2131362861;

  public static final int primaryLowerN = 2131361893;

  public static final int primaryLowerN0 = 2131362135;

  public static final int primaryLowerN1 = 2131362489;

  public static final int primaryLowerN2 = 2131362869;

  public static final int primaryLowerO = 2131361897;

  public static final int primaryLowerO0 = 2131362143;

  public static final int primaryLowerO1 = 2131362494;

  public static final int primaryLowerO2 = 2131362870;

  public static final int primaryLowerP = 2131361898;

  public static final int primaryLowerP0 = 2131362144;

  public static final int primaryLowerP1 = 2131362495;

  public static final int primaryLowerP2 = 2131362873;

  public static final int primaryLowerQ = 2131361906;

  public static final int primaryLowerQ0 = 2131362145;

  public static final int primaryLowerQ1 = 2131362497;

  public static final int primaryLowerQ2 = 2131362875;

  public static final int primaryLowerR = 2131361907;

  public static final int primaryLowerR0 = 2131362147;

  public static final int primaryLowerR1 = 2131362498;

  public static final int primaryLowerR2 = 2131362880;

  public static final int primaryLowerS = 2131361908;

  public static final int primaryLowerS0 = 2131362159;

  public static final int primaryLowerS1 = 2131362499;

  public static final int primaryLowerS2 = 2131362882;

  public static final int primaryLowerT = 2131361909;

  public static final int primaryLowerT0 = 2131362166;

  public static final int primaryLowerT1 = 2131362500;

  public static final int primaryLowerT2 = 2131362883;

  public static final int primaryLowerU = 2131361910;

  public static final int primaryLowerU0 = 2131362168;

  public static final int primaryLowerU1 = 2131362508;

  public static final int primaryLowerU2 = 2131362888;

  public static final int primaryLowerV = 2131361911;

  public static final int primaryLowerV0 = 2131362180;

  public static final int primaryLowerV1 = 2131362514;

  public static final int primaryLowerV2 = 2131362912;

  public static final int primaryLowerW = 2131361913;

  public static final int primaryLowerW0 = 2131362188;

  public static final int primaryLowerW1 = 2131362517;

  public static final int primaryLowerW2 = 2131362913;

  public static final int primaryLowerX = 2131361916;

  public static final int primaryLowerX0 = 2131362189;

  public static final int primaryLowerX1 = 2131362557;

  public static final int primaryLowerX2 = 2131362925;

  public static final int primaryLowerY = 2131361917;

  public static final int primaryLowerY0 = 2131362190;

  public static final int primaryLowerY1 = 2131362593;

  public static final int primaryLowerY2 = 2131362928;

  public static final int primaryLowerZ = 2131361918;

  public static final int primaryLowerZ0 = 2131362191;

  public static final int primaryLowerZ1 = 2131362594;

  public static final int primaryLowerZ2 = 2131362934;

  /** Named view ids of the app's own resources, taken from R (outside the ranges above). */
  public static final int actionScan = R.id.action_scan;

  /**
   * From here on, no value is written in this file, so these values change whenever R's do.
   * Whether these fields count as compile-time constants depends on how the matching R fields are
   * declared. That decides whether they can serve as switch case labels and whether callers hold
   * the number itself.
   */
  public static final int actionSelect = R.id.action_select;

  public static final int backButton = R.id.back_button;

  public static final int bgDrawable = R.id.bg_drawable;

  /**
   * Distinct from pinButton below, which reads R.id.pin_button. The two names swap word order but
   * point at different R entries.
   */
  public static final int buttonPin = R.id.button_pin;

  public static final int confirmPasswordField = R.id.confirm_password_field;

  /**
   * Keeps the snake_case spelling of its R entry, unlike most fields here, so a search for a
   * camel-case form misses it. The same holds for dialog_button_positive, dialog_message and
   * dialog_title.
   */
  public static final int dialog_button_negative = R.id.dialog_button_negative;

  public static final int dialog_button_positive = R.id.dialog_button_positive;

  public static final int dialog_message = R.id.dialog_message;

  public static final int dialog_title = R.id.dialog_title;

  public static final int dismissButton = R.id.dismiss_button;

  public static final int editLine1 = R.id.edit_line1;

  public static final int editLine2 = R.id.edit_line2;

  public static final int emailField = R.id.email_field;

  public static final int emptyText = R.id.empty_text;

  public static final int errorText = R.id.error_text;

  /**
   * SecondaryResourceIds also has a field named gauge, which reads R.layout.gauge rather than
   * R.id.gauge, so the two hold unrelated values. Importing both statically makes the simple name
   * ambiguous.
   */
  public static final int gauge = R.id.gauge;

  public static final int helpButton = R.id.help_button;

  public static final int helpIcon = R.id.help_icon;

  public static final int helpText = R.id.help_text;

  public static final int hintText = R.id.hint_text;

  public static final int iconImage = R.id.icon_image;

  public static final int innerShadowDrawable = R.id.inner_shadow_drawable;

  public static final int labelsTitle = R.id.labels_title;

  public static final int mappingToggle = R.id.mapping_toggle;

  public static final int maxInput = R.id.max_input;

  public static final int messageText = R.id.message_text;

  public static final int minInput = R.id.min_input;

  public static final int passwordField = R.id.password_field;

  /**
   * Reads R.id.pin_button; buttonPin above reads the separate R.id.button_pin.
   */
  public static final int pinButton = R.id.pin_button;

  public static final int pinHelpText = R.id.pin_help_text;

  public static final int pinsLayout = R.id.pins_layout;

  public static final int progress = R.id.progress;

  public static final int selectorButton = R.id.selector_button;

  public static final int shadowDrawable = R.id.shadow_drawable;

  public static final int strokeDrawable = R.id.stroke_drawable;

  public static final int submitButton = R.id.submit_button;

  public static final int titleText = R.id.title_text;

  public static final int toolbar = R.id.toolbar;

  public static final int wheel = R.id.wheel;

  public static final int superGraphActions = R.id.super_graph_actions;

  public static final int superGraphFullscreen = R.id.super_graph_fullscreen;

  /**
   * The capitals in this field name do not follow its R entry, weltera_sort, so a search on one
   * spelling will not find the other.
   */
  public static final int welteRaSort = R.id.weltera_sort;

  /**
   * Same name as SecondaryResourceIds.lcd, which reads R.layout.lcd instead. Qualify it with the
   * class name wherever both are in scope.
   */
  public static final int lcd = R.id.lcd;

  public static final int lcdLogo = R.id.lcd_logo;
}
