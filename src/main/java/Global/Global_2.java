/*
 * Holds static defaults and per-print state that every class reads and writes directly, with no
 * locking or reset, so a value stays until some caller assigns another.
 */
package Global;

/**
 * Settings and state shared by the forms. The connection defaults reach the database that
 * src/main/sql/schema.sql creates on this machine, and COM_ID the company row with id 1.
 */
public class Global_2 {

    public static String DatabaseName = "renvolix";
    public static String localhost = "localhost";
    public static String UName = "renvolix";
    public static String UPwd = "renvolix";

    public static String COM_ID = "1";
    /**
     * Starts null; callers set it to the entry number before building a print form, as
     * GatePassTest.current does.
     */
    public static String BILL_NO;

    public static String print_Sales;
    public static String print_head;
    public static String print_Salesdetails;
    public static String print_Bank;
    public static String ThankYou;
    public static String FormName;
    public static int GST;
}
