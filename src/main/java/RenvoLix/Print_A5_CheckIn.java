/*
 * Prints a visitor gate pass for the entry number held in Global_2.BILL_NO. Autoprint first builds
 * the SQL text into shared Global_2 fields, then gives this Printable to a PrinterJob, which calls
 * print once or more per page index. print re-reads the entry row and the company row, sizes the
 * page breaks once from the detail row count, and has header draw the whole pass. The visitor
 * photo travels as bytes through InfineLib_2.fileBytes, is written to a file, resized to its frame
 * and drawn. The constructor must run first, since it sets the database settings and opens the
 * connection every query uses.
 */
package RenvoLix;

import Global.Global_2;

import InfineLib.DbConn;
import InfineLib.InfineLib_2;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Fields filled by print stay set between printer callbacks, so a later page or repeated call
 * reuses them when a query returns no row.
 */
public class Print_A5_CheckIn implements Printable {

    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
    DecimalFormat df = new DecimalFormat("########0.00");

    /**
     * Opened by the constructor and swapped for a new connection the first time initTextLines
     * runs.
     */
    DbConn con;
    private PrintService[] printService;

    private String text;
    int pageIndex;
    int[] pageBreaks;  // array of page break line positions.

    /* Array of text lines to be printed. */
    String[] textLines;
    int rowCount = 0;

 String EntryNo,EntryDate,Name,DOB,OEM,PurposeOfVisit,Remarks,Visitor_Img,CheckIn_Time ;
 String ComName, Add1, Add2, Add3, Pincode, Email, PhOff, Mobile, Website, GSTIN, FSSAINo, DLNo, CSTNo, State, StateCode;
 String CustomerName = "", custAddress1 = "", custAddress2 = "", custPinCode = "", custMobile = "", custtelOffice = "", custGSTIN = "", custDLNo = "", custCSTNo = "", custState = "", custStateCode = "";
 String BankName = "", Branch = "", AcNo = "", IFSC = "";
 long difference ;
 String age,Gender,AadhaarNo,MobileNo,Compartment,Equipment,Escort;
    /**
     * The Global_2 database settings are copied into InfineLib_2 before DbConn is built, so they
     * are already in place when the connection is created.
     */
    public Print_A5_CheckIn() {
        InfineLib_2.DatabaseName = Global_2.DatabaseName;
        InfineLib_2.localhost = Global_2.localhost;
        InfineLib_2.DUName = Global_2.UName;
        InfineLib_2.DPwd = Global_2.UPwd;
        con = new DbConn();
        privilege();
        printService = PrinterJob.lookupPrintServices();
    }

    /**
     * A BufferedImage is returned as is; any other image is painted onto a new ARGB canvas of the
     * same size. If the image never loaded, its width and height are -1 and the BufferedImage
     * constructor throws.
     */
    public static BufferedImage Image_to_BufferedImage(Image img) {
        if (img instanceof BufferedImage) {
            return (BufferedImage) img;
        }

        // Create an ARGB buffered image of the same size
        BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // Draw the image on to the buffered image
        Graphics2D bGr = bimage.createGraphics();
        bGr.drawImage(img, 0, 0, null);
        bGr.dispose();

        // Return the buffered image
        return bimage;
    }

    /**
     * Scaling ignores aspect ratio: a 240x105 photo resized to 120x105 is squeezed to half its
     * width.
     */
    public static BufferedImage BufferedImage_resize(BufferedImage img, int newW, int newH) {
        Image tmp = img.getScaledInstance(newW, newH, Image.SCALE_SMOOTH);
        BufferedImage dimg = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = dimg.createGraphics();
        g2d.drawImage(tmp, 0, 0, null);
        g2d.dispose();

        return dimg;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pIndex) throws PrinterException {
        pageIndex = pIndex;
        try {
            System.out.println("print_Sales " + Global_2.print_Sales);
            // The query runs again on every callback, so repeated calls for the same page each hit
            // the database.
            ResultSet rs_sales = con.stmt.executeQuery(Global_2.print_Sales);
            // Only the first row is read. With no match the fields keep earlier values, null on a
            // first call, and header's drawString of a null throws and ends in its dialog.
            if (rs_sales.next()) {
 CheckIn_Time = rs_sales.getString("CheckIn_Time");
 EntryNo = rs_sales.getString("EntryNo");
 EntryDate = rs_sales.getString("EntryDate");
 Name = rs_sales.getString("Name");
 DOB = rs_sales.getString("DOB");
 MobileNo = rs_sales.getString("MobileNo");
 Compartment = rs_sales.getString("Compartment");
 Equipment = rs_sales.getString("Equipment");
 Escort = rs_sales.getString("EscortName");
 age = rs_sales.getString("Age");
 // A Gender value of 1 prints "M" and any other number prints "F". A null or non-numeric value
 // throws, which ends the print job.
 if(Integer.valueOf(rs_sales.getString("Gender"))==1) Gender="M";
 else Gender="F";
 AadhaarNo = rs_sales.getString("AadhaarNo");
            // DOB must be stored as dd-MM-yyyy. A parse failure jumps to the catch, so the header
            // is never drawn and the print job ends.
            Date dob = new SimpleDateFormat("dd-MM-yyyy").parse(rs_sales.getString("DOB"));
            System.out.println("ds2"+dob);
            System.out.println("year "+age);
 
 OEM = rs_sales.getString("OEM");
 PurposeOfVisit = rs_sales.getString("PurposeOfVisit");
 Remarks = rs_sales.getString("Remarks");
 // The photo bytes reach header through this shared static field, not through a field of this
 // object.
 InfineLib_2.fileBytes = rs_sales.getBytes("Visitor_Img");

            }

            System.out.println("print_head " + Global_2.print_head);
            // Re-executing con.stmt closes rs_sales, which is why every entry value is read before
            // this query runs.
            ResultSet rs_Header = con.stmt.executeQuery(Global_2.print_head);
            if (rs_Header.next()) {
            ComName = rs_Header.getString("ComName");
            Add1 = rs_Header.getString("Add1");
            Add2 = rs_Header.getString("Add2");
            Add3 = rs_Header.getString("Add3");
            Pincode = rs_Header.getString("Pincode");
            Email = rs_Header.getString("Email");
            PhOff = rs_Header.getString("PhOff");
            Mobile = rs_Header.getString("Mobile");
            Website = rs_Header.getString("Website");
            GSTIN = rs_Header.getString("GSTIN");
            FSSAINo = rs_Header.getString("FSSAINo");
            DLNo = rs_Header.getString("DLNo");
            CSTNo = rs_Header.getString("CSTNo");
 State = rs_Header.getString("SName");
 StateCode ="Code : "+rs_Header.getString("SCode");
               
            }
            // Page breaks are worked out once. With 17 lines per page, 35 detail rows give
            // (35-1)/17 = 2 breaks at 17 and 34, so page indexes 0 to 2; 0 or 1 row gives no
            // breaks and one page. If initTextLines failed, textLines is null and .length throws
            // into the catch.
            if (pageBreaks == null) {
                initTextLines(g);
                System.out.println("rowCount1-" + textLines.length);
                int linesPerPage = 17;
                int numBreaks = (textLines.length - 1) / linesPerPage;
                pageBreaks = new int[numBreaks];
                for (int b = 0; b < numBreaks; b++) {
                    pageBreaks[b] = (b + 1) * linesPerPage;
                }
            }

            // With no breaks, index 0 prints and index 1 ends the job.
            if (pageIndex > pageBreaks.length) {
                return NO_SUCH_PAGE;
            }

            // header ignores pageIndex, so every page index that exists gets the same drawing.
            header(g, pf);

            footer(g, pf);
        } catch (Exception ex) {
            // Any failure here shows the message and reports no such page, which ends the job at
            // this index.
            JOptionPane.showMessageDialog(null, ex.getMessage());
            return NO_SUCH_PAGE;
        }
        return PAGE_EXISTS;
    }

    /**
     * Every row is read and the last Thankyou value wins; with no rows Global_2.ThankYou keeps its
     * earlier value.
     */
    private void privilege() {
        try {
            InfineLib_2.sql = "select Thankyou from privilege";
            ResultSet rs = con.stmt.executeQuery(InfineLib_2.sql);
            System.out.println("privilege " + InfineLib_2.sql);
            while (rs.next()) {
                Global_2.ThankYou = rs.getString("Thankyou");
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * The name is resolved against the canonical working directory. An absolute name, or one such
     * as "../x.jpg" whose canonical path leaves that directory, throws. The relative name is
     * returned unchanged, so later file calls resolve it against the working directory.
     */
    private static String imagePath(String fileName) throws IOException {
        File base = new File("").getCanonicalFile();
        File file = new File(base, fileName).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (new File(fileName).isAbsolute() || !file.getPath().startsWith(prefix)) {
            throw new IOException("Invalid image file name: " + fileName);
        }
        return fileName;
    }

    /**
     * The lookbehind on \G splits the text into 28-character pieces. A 60-character text prints
     * three lines at y-3, y+4 and y+11.
     */
    private void drawString(Graphics g, String text, int x, int y) {
        y = y - 10;
        for (String line : text.split("(?<=\\G.{28})")) {
            y = y + 7;
            g.drawString(line, x, y);
        }
    }

    public void header(Graphics g, PageFormat pf) {
        try {
            Graphics2D g2d = (Graphics2D) g;
            // Moves the origin to the printable area, so every coordinate below is measured from
            // the page margins.
            g2d.translate(pf.getImageableX(), pf.getImageableY());
            Global_2.GST = 1;
            ImageIcon imgicon1 = new ImageIcon(getClass().getResource("/INS_Img/INS_Shardul_emblem_50x64.png"));
            Image img1 = imgicon1.getImage();
            img1.getScaledInstance(50, 100, 50);
            img1.getScaledInstance(50, 50, Image.SCALE_AREA_AVERAGING);
            g.drawImage(img1, 16, 10, null);

            g.setFont(new Font("Sans Serif", Font.BOLD, 20));
            g.setFont(new Font("Sans Serif", Font.BOLD, 15));
            // A null ComName throws here, and nothing below this point is drawn.
            InfineLib_2.drawCenteredString(ComName.toUpperCase(), 400, 38, g);

            g.setFont(new Font("Sans Serif", Font.BOLD, 11));
            Global_2.FormName = "GATE PASS";
            InfineLib_2.drawCenteredString(Global_2.FormName.toUpperCase(), 400, 80, g);
            g.setFont(new Font("Sans Serif", Font.PLAIN, 9));
            InfineLib_2.drawCenteredString("(NOT TRANSFERABLE & TO BE RETURNED TO THE GATE SENTRY/GATE)".toUpperCase(), 400, 120, g);

            // left side
            g.setFont(new Font("Sans Serif", Font.BOLD, 10));
 // Labels sit at x 20; the first five values start at 75 after a colon at 70, the rest at 105
 // after a colon at 100.
 g.drawString("Entry No ", 20, 100);
 g.drawString("Time ", 20, 120);
 g.drawString("Name ", 20, 140);
 g.drawString("DOB/Age ", 20, 160); 
 g.drawString("Mobile No ", 20, 180);
 g.drawString("Aadhaar No", 20, 200);
 g.drawString("Compartment ", 20, 220);
 g.drawString("Equipment ", 20, 240);
 g.drawString("OEM ", 20, 260);
 
 g.drawString("Purpose Of Visit ", 20, 330); 
 g.drawString("Remarks ", 20, 400);
 g.drawString("Escort Officer ", 20, 500);
            // left side
            g.drawString(": ", 70, 100);
            g.drawString(": ", 70, 120);
            g.drawString(": ", 70, 140);
            g.drawString(": ", 70, 160);
            g.drawString(": ", 70, 180);
            g.drawString(": ", 100, 200);
            g.drawString(": ", 100, 220);
            g.drawString(": ", 100, 240);
            g.drawString(": ", 100, 260);
  
            g.drawString(": ", 100, 330);
            g.drawString(": ", 100, 400);
            g.drawString(": ", 100, 500);
            // center
            g.drawString(EntryNo, 75, 100);
            g.drawString(CheckIn_Time, 75, 120);
            g.drawString(Name, 75, 140);
            g.drawString(DOB + " / "+age+"    Gender: "+Gender, 75, 160);
            g.drawString(MobileNo, 75, 180);
            g.drawString(AadhaarNo, 105, 200);
            g.drawString(Compartment, 105, 220);
            g.drawString(Equipment, 105, 240);

            // The three longer texts start 10 points below their labels, inside the boxes drawn
            // further down at y 250, 320 and 390.
            InfineLib_2.drawString(g, OEM, 100, 270,300);
            InfineLib_2.drawString(g, PurposeOfVisit, 100, 340,300);
            InfineLib_2.drawString(g, Remarks, 100, 410,300);
 
            g.drawString(Escort, 105, 500);
           // This frame is 120x105 at 250,80, the same size and point the resized photo is drawn
           // at.
           g.drawRoundRect(250, 80, 120, 105, 0, 0);
            
            // The raw photo bytes overwrite "<Name>.jpg" in the working directory on each call; a
            // null Name gives "null.jpg". The finally block closes the stream even when the write
            // throws, as it does for null bytes.
            InfineLib_2.FilePath = imagePath(Name + ".jpg");
            InfineLib_2.targetFile = new FileOutputStream(InfineLib_2.FilePath);
            try {
                InfineLib_2.targetFile.write(InfineLib_2.fileBytes);
            } finally {
                InfineLib_2.targetFile.close();
            }
            
    // The file is read back, converted and resized to exactly the frame size drawn above.
    ImageIcon imgicon = new ImageIcon(InfineLib_2.FilePath);
            Image img = imgicon.getImage();
            BufferedImage buffImg = Image_to_BufferedImage(img);
            buffImg = BufferedImage_resize(buffImg, 120,105);
            
            InfineLib_2.FilePath = imagePath(Name + "1.jpg");
            // ImageIO writes PNG content under the .jpg name; ImageIcon loads it by content, so it
            // still displays.
            ImageIO.write(buffImg, "PNG", new File(InfineLib_2.FilePath));
            
            ImageIcon image = new ImageIcon(InfineLib_2.FilePath);
            img = image.getImage();
            img.getScaledInstance(250, 60, 50);
        
            g.drawImage(img, 250, 80, null);
 
            // Each box frames one labelled field: OEM at 250, purpose at 320, remarks at 390 and
            // escort at 490.
            g.drawRoundRect(17, 250, 360, 70, 10, 10); 
  
            g.drawRoundRect(17, 320, 360, 70, 10, 10); 
 
            g.drawRoundRect(17, 390, 360, 70, 10, 10); 
 
            g.drawRoundRect(17, 490, 360, 50, 10, 10); 


        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Only the row count of the detail query is used: the array is sized by it and its entries
     * stay null. The textLines check makes this run once per object.
     */
    private void initTextLines(Graphics g) {
        try {
            if (textLines == null) {
                System.out.println("print_Salesdetails " + Global_2.print_Salesdetails);
                // Closes the connection made in the constructor and replaces it for the rest of this
                // object's life.
                con.connection.close();
                con = new DbConn();
                // A scroll-insensitive result set is needed so last() and beforeFirst() can move
                // freely.
                Statement stmt = con.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ResultSet rslt = stmt.executeQuery(Global_2.print_Salesdetails);
                rslt.last();
                // After last() the row number is the row count; with no rows last() finds no row
                // and getRow gives 0.
                int rowSize = rslt.getRow();
                rslt.beforeFirst();
                // Closing the statement also closes rslt, which is not read after this.
                stmt.close();

                textLines = new String[rowSize];

                System.out.println("textLines-" + textLines);
            }
        } catch (Exception ex) {

            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Translates the origin again and sets fonts but draws nothing.
     */
    public void footer(Graphics g, PageFormat pf) {
        try {
            Graphics2D g2d = (Graphics2D) g;
            g2d.translate(pf.getImageableX(), pf.getImageableY());
            g.setFont(new Font("Sans Serif", Font.PLAIN, 10));

            g.setFont(new Font("Sans Serif", Font.PLAIN, 9));

        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Must run before printing, since print, header and initTextLines read the query text it
     * stores in Global_2.
     */
    public void Autoprint() {
        // Single quotes are doubled so the values cannot end the SQL string literal
        String comId = String.valueOf(Global_2.COM_ID).replace("'", "''");
        String billNo = String.valueOf(Global_2.BILL_NO).replace("'", "''");
        Global_2.print_head = "select ComName,Add1,Add2,Add3,Pincode,Email,PhOff,Mobile,PhRes,Website,GSTIN,DLNo,CSTNo,FSSAINo,S.SName,S.SCode from company C "
                + "left join State S ON S.StateId=C.StateId "
                + "where CompanyId='" + comId + "'";
        Global_2.print_Bank = "select BankName,Branch,AcNo,IFSC from bank where DefaultBnk='1'  and CompanyId='" + comId + "'";
 // Both entry queries select the same columns filtered by EntryNo; this one only supplies the row
 // count for page breaks, while print_Sales supplies the first row's data.
 Global_2.print_Salesdetails = "select EntryId, EntryNo,  EntryDate,RenvoLix.Name,RenvoLix.MobileNo,  RenvoLix.AadhaarNo,RenvoLix.Gender,RenvoLix.DOB,RenvoLix.Age,"
       +"OEM,PurposeOfVisit, Remarks, Compartment, Equipment, s.Name as EscortName, CheckIn_Time,Visitor_Img from RenvoLix "
         + "left join O_Staff_Reg s ON s.StaffId=RenvoLix.EscortId "
            + " where RenvoLix.EntryNo = '" + billNo + "'  order by RenvoLix.EntryId ";
 Global_2.print_Sales = "select EntryId, EntryNo, EntryDate, RenvoLix.Name,RenvoLix.MobileNo, RenvoLix.AadhaarNo,RenvoLix.Gender,RenvoLix.DOB,RenvoLix.Age,"
                + "OEM, PurposeOfVisit, Remarks,Compartment, Equipment, s.Name as EscortName,  CheckIn_Time,Visitor_Img from RenvoLix "
     + "  left join O_Staff_Reg s ON s.StaffId=RenvoLix.EscortId "
   + " where RenvoLix.EntryNo = '" + billNo + "'  order by EntryId ";
 
 
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        // If the user cancels the dialog, printDialog returns false and nothing is printed.
        boolean ok = job.printDialog();
        if (ok) {
            try {
                job.print();
            } catch (PrinterException ex) {
                JOptionPane.showMessageDialog(null, ex.getMessage());
            }
        }

    }

    public static void main(String[] args) {
        // Turns off bold fonts in the Metal look and feel, then prints entry number 4 directly.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
        Global_2.BILL_NO = "4";
        Print_A5_CheckIn form = new Print_A5_CheckIn();
        form.Autoprint();

    }
}
