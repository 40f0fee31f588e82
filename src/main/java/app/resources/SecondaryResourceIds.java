/*
 * Gives names to fixed int identifier values as public static final fields, in the same pattern as
 * PrimaryResourceIds but with fewer suffixes. Every letter has a base field and a 0 field in both
 * cases, and lower-case a through i also have a 1 field. The literals are compile-time constants,
 * so code that reads them holds the numbers themselves. The final group copies its values from
 * R.layout instead.
 */
package app.resources;

/**
 * The class has only static fields and no methods, so there is no state to set up and no call
 * order to keep. The annotation silences unused-member warnings for these fields.
 */
@SuppressWarnings("unused") public final class SecondaryResourceIds {
  /**
   * Upper-case bases rise strictly from 2131558573 here to 2131558601 at secondaryUpperZ. They
   * start right after secondaryLowerZ at 2131558572, so the lower bases and upper bases form one
   * ascending run.
   */
  public static final int secondaryUpperA = 2131558573;

  /**
   * Upper-case suffix-0 values run from 2131558721 to 2131558871. They start one above
   * secondaryLowerZ0 at 2131558720 and end one below secondaryLowerA1 at 2131558872. With the
   * other groups, every literal in the class rises strictly in the order lower bases, upper bases,
   * lower 0s, upper 0s, lower 1s, so no two are equal.
   */
  public static final int secondaryUpperA0 = 2131558721;

  public static final int secondaryUpperB = 2131558574;

  public static final int secondaryUpperB0 = 2131558722;

  public static final int secondaryUpperC = 2131558575;

  public static final int secondaryUpperC0 = 2131558738;

  public static final int secondaryUpperD = 2131558577;

  public static final int secondaryUpperD0 = 2131558761;

  public static final int secondaryUpperE = 2131558578;

  public static final int secondaryUpperE0 = 2131558810;

  public static final int secondaryUpperF = 2131558579;

  public static final int secondaryUpperF0 = 2131558811;

  public static final int secondaryUpperG = 2131558580;

  public static final int secondaryUpperG0 = 2131558812;

  public static final int secondaryUpperH = 2131558581;

  public static final int secondaryUpperH0 = 2131558817;

  public static final int secondaryUpperI = 2131558582;

  public static final int secondaryUpperI0 = 2131558818;

  public static final int secondaryUpperJ = 2131558583;

  public static final int secondaryUpperJ0 = 2131558819;

  public static final int secondaryUpperK = 2131558584;

  public static final int secondaryUpperK0 = 2131558821;

  public static final int secondaryUpperL = 2131558585;

  public static final int secondaryUpperL0 = 2131558822;

  public static final int secondaryUpperM = 2131558586;

  public static final int secondaryUpperM0 = 2131558823;

  public static final int secondaryUpperN = 2131558587;

  public static final int secondaryUpperN0 = 2131558824;

  public static final int secondaryUpperO = 2131558588;

  public static final int secondaryUpperO0 = 2131558825;

  public static final int secondaryUpperP = 2131558590;

  public static final int secondaryUpperP0 = 2131558826;

  public static final int secondaryUpperQ = 2131558592;

  public static final int secondaryUpperQ0 = 2131558827;

  public static final int secondaryUpperR = 2131558593;

  public static final int secondaryUpperR0 = 2131558828;

  public static final int secondaryUpperS = 2131558594;

  public static final int secondaryUpperS0 = 2131558829;

  public static final int secondaryUpperT = 2131558595;

  public static final int secondaryUpperT0 = 2131558830;

  public static final int secondaryUpperU = 2131558596;

  public static final int secondaryUpperU0 = 2131558834;

  public static final int secondaryUpperV = 2131558597;

  public static final int secondaryUpperV0 = 2131558835;

  public static final int secondaryUpperW = 2131558598;

  public static final int secondaryUpperW0 = 2131558866;

  public static final int secondaryUpperX = 2131558599;

  public static final int secondaryUpperX0 = 2131558867;

  public static final int secondaryUpperY = 2131558600;

  public static final int secondaryUpperY0 = 2131558870;

  public static final int secondaryUpperZ = 2131558601;

  public static final int secondaryUpperZ0 = 2131558871;

  /**
   * Lowest literal in the class, 2131558430. Lower-case bases rise from here to 2131558572 at
   * secondaryLowerZ.
   */
  public static final int secondaryLowerA = 2131558430;

  /**
   * Lower-case suffix-0 values run from 2131558602 to 2131558720. They sit between secondaryUpperZ
   * at 2131558601 and secondaryUpperA0 at 2131558721.
   */
  public static final int secondaryLowerA0 = 2131558602;

  /**
   * Suffix 1 exists only for letters a through i, running from 2131558872 to 2131558903. Letters j
   * through z stop at suffix 0, so a name such as secondaryLowerJ1 does not exist.
   */
  public static final int secondaryLowerA1 = 2131558872;

  public static final int secondaryLowerB = 2131558431;

  public static final int secondaryLowerB0 = 2131558603;

  public static final int secondaryLowerB1 = 2131558873;

  public static final int secondaryLowerC = 2131558435;

  public static final int secondaryLowerC0 = 2131558604;

  public static final int secondaryLowerC1 = 2131558874;

  public static final int secondaryLowerD = 2131558498;

  public static final int secondaryLowerD0 = 2131558605;

  public static final int secondaryLowerD1 = 2131558875;

  public static final int secondaryLowerE = 2131558499;

  public static final int secondaryLowerE0 = 2131558606;

  public static final int secondaryLowerE1 = 2131558876;

  public static final int secondaryLowerF = 2131558521;

  public static final int secondaryLowerF0 = 2131558632;

  public static final int secondaryLowerF1 = 2131558877;

  public static final int secondaryLowerG = 2131558531;

  public static final int secondaryLowerG0 = 2131558633;

  public static final int secondaryLowerG1 = 2131558878;

  public static final int secondaryLowerH = 2131558533;

  public static final int secondaryLowerH0 = 2131558635;

  public static final int secondaryLowerH1 = 2131558900;

  public static final int secondaryLowerI = 2131558534;

  public static final int secondaryLowerI0 = 2131558636;

  /**
   * Highest literal in the class, 2131558903.
   */
  public static final int secondaryLowerI1 = 2131558903;

  public static final int secondaryLowerJ = 2131558535;

  public static final int secondaryLowerJ0 = 2131558637;

  public static final int secondaryLowerK = 2131558540;

  public static final int secondaryLowerK0 = 2131558639;

  public static final int secondaryLowerL = 2131558541;

  public static final int secondaryLowerL0 = 2131558640;

  public static final int secondaryLowerM = 2131558545;

  public static final int secondaryLowerM0 = 2131558643;

  public static final int secondaryLowerN = 2131558546;

  public static final int secondaryLowerN0 = 2131558644;

  public static final int secondaryLowerO = 2131558547;

  public static final int secondaryLowerO0 = 2131558646;

  public static final int secondaryLowerP = 2131558549;

  public static final int secondaryLowerP0 = 2131558649;

  public static final int secondaryLowerQ = 2131558553;

  public static final int secondaryLowerQ0 = 2131558650;

  public static final int secondaryLowerR = 2131558554;

  public static final int secondaryLowerR0 = 2131558670;

  public static final int secondaryLowerS = 2131558555;

  public static final int secondaryLowerS0 = 2131558672;

  public static final int secondaryLowerT = 2131558556;

  public static final int secondaryLowerT0 = 2131558694;

  public static final int secondaryLowerU = 2131558557;

  public static final int secondaryLowerU0 = 2131558714;

  public static final int secondaryLowerV = 2131558568;

  public static final int secondaryLowerV0 = 2131558716;

  public static final int secondaryLowerW = 2131558569;

  public static final int secondaryLowerW0 = 2131558717;

  public static final int secondaryLowerX = 2131558570;

  public static final int secondaryLowerX0 = 2131558718;

  public static final int secondaryLowerY = 2131558571;

  public static final int secondaryLowerY0 = 2131558719;

  public static final int secondaryLowerZ = 2131558572;

  public static final int secondaryLowerZ0 = 2131558720;

  /** Named layout ids of the app's own resources, taken from R (outside the ranges above). */
  public static final int dialogBluetoothDevices = R.layout.dialog_bluetooth_devices;

  /**
   * Like the rest of this group, its value comes from R.layout rather than from this file, so it
   * shifts with R. dialog_layout, menu_item_text and picker_item keep R's snake_case spelling as
   * field names.
   */
  public static final int dialog_layout = R.layout.dialog_layout;

  public static final int forgotPasswordLayout = R.layout.forgot_password_layout;

  /**
   * Shares its name with PrimaryResourceIds.gauge, which reads R.id.gauge, and the two values are
   * unrelated. Qualify it with the class name when both are imported.
   */
  public static final int gauge = R.layout.gauge;

  public static final int lcdLabelsLayout = R.layout.lcd_labels_layout;

  public static final int mappingPinLayout = R.layout.mapping_pin_layout;

  public static final int menu_item_text = R.layout.menu_item_text;

  public static final int picker_item = R.layout.picker_item;

  public static final int pinInputHeader = R.layout.pin_input_header;

  public static final int pinViewLayout = R.layout.pin_view_layout;

  public static final int resetEmailSentLayout = R.layout.reset_email_sent_layout;

  public static final int resetMessageLayout = R.layout.reset_message_layout;

  public static final int resetOptionsLayout = R.layout.reset_options_layout;

  public static final int resetPasswordLayout = R.layout.reset_password_layout;

  public static final int selectorItemLayout = R.layout.selector_item_layout;

  public static final int selectorTitleLayout = R.layout.selector_title_layout;

  public static final int simplePinLayout = R.layout.simple_pin_layout;

  /**
   * Same pairing as gauge: PrimaryResourceIds.lcd reads R.id.lcd, while this one reads
   * R.layout.lcd.
   */
  public static final int lcd = R.layout.lcd;
}
