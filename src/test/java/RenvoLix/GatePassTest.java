/*
 * Each test inserts entries through entry, points Global_2.BILL_NO at one of them, and lets
 * current build a Print_A5_CheckIn whose Autoprint loads the row before failing headless. Pages
 * are then rendered through print into one shared in-memory image, and the test checks the page
 * codes, the fields the form filled and the pixels it drew. All tests use one static connection
 * taken from a form, and the per-test cleanup keeps row counts and files from leaking between
 * tests.
 */
package RenvoLix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Global.Global_2;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the gate-pass jobs headless against the MariaDB that src/main/sql/schema.sql sets up.
 * Its rows are keyed by the company, staff id and "test-" prefix below: entries and photo files go
 * after each test, the rest after all.
 */
class GatePassTest {

    /**
     * PREFIX marks every test entry number, visitor name and written file, so cleanup can match
     * them all with like.
     */
    static final String COMPANY = "9901", STAFF = "9901", PREFIX = "test-";
    static Connection db;
    static byte[] photo;
    /**
     * 612 by 792 points is the default PageFormat's US letter paper, so a page drawn in its
     * imageable area fits.
     */
    final BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    final PageFormat pf = new PageFormat();

    @BeforeAll
    static void rows() throws Exception {
        // The shared connection comes from a form's con field; building the form also runs its
        // start-up loading.
        db = new Print_A5_CheckIn().con.connection;
        // Clears rows left by an earlier aborted run, so every run starts from the same rows.
        cleanUp();
        update("insert into company (CompanyId, ComName) values (?, ?)", COMPANY, "Test Yard");
        update("insert into O_Staff_Reg (StaffId, Name) values (?, ?)", STAFF, "Officer Test");
        // The visitor photo is a solid red 40 by 40 JPEG, which the pixel check in
        // currentFormPrintsTheRowWithItsPhoto looks for.
        BufferedImage red = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = red.getGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 40);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(red, "jpg", out);
        photo = out.toByteArray();
        // The form's company lookup uses COM_ID, which is why ComName comes out as the test
        // company.
        Global_2.COM_ID = COMPANY;
    }

    @AfterEach
    void removeEntries() throws Exception {
        update("delete from RenvoLix where EntryNo like ?", PREFIX + "%");
        // The name filter only looks in the working directory, where the print writes the photo
        // files.
        for (File f : new File(".").listFiles((dir, name) -> name.startsWith(PREFIX))) {
            f.delete();
        }
    }

    @AfterAll
    static void cleanUp() throws Exception {
        update("delete from company where CompanyId = ?", COMPANY);
        update("delete from O_Staff_Reg where StaffId = ?", STAFF);
        // Privilege rows are matched by the prefix in Thankyou, the only column the test sets.
        update("delete from privilege where Thankyou like ?", PREFIX + "%");
    }

    static void update(String sql, Object... values) throws Exception {
        // Binds values to placeholders in order and lets the driver pick each SQL type; the
        // statement is closed even if executeUpdate throws.
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setObject(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }

    static void entry(String entryNo, String name, int gender, String dob) throws Exception {
        // Each entry is dated today, checked in now, has age 36 and the test staff as escort;
        // gender is numeric, and the tests read 1 as M and 2 as F.
        update("insert into RenvoLix (EntryNo, EntryDate, Name, MobileNo, AadhaarNo, Gender, DOB, Age, OEM, PurposeOfVisit, Remarks,"
                + " Compartment, Equipment, EscortId, CheckIn_Time, Visitor_Img) values (?, curdate(), ?, '9876543210', '1234 5678 9012',"
                + " ?, ?, 36, 'Test OEM', 'Repair of the test unit', 'None', 'Ops Room', 'Radar', ?, now(), ?)",
                entryNo, name, gender, dob, STAFF, photo);
    }

    /** Autoprint builds the form's queries, then stops at the print dialog, as there is no display. */
    static Print_A5_CheckIn current(String entryNo) {
        // Set before the form is built, because the form takes its entry number from this static.
        Global_2.BILL_NO = entryNo;
        Print_A5_CheckIn form = new Print_A5_CheckIn();
        // Asserting the exception confirms the run is headless and keeps the form with its loaded
        // fields.
        assertThrows(HeadlessException.class, form::Autoprint);
        return form;
    }

    int print(Printable form, int pageIndex) throws Exception {
        // Every call draws on a fresh Graphics of the same image, so later pages paint over
        // earlier ones.
        return form.print(page.createGraphics(), pf, pageIndex);
    }

    @Test
    void currentFormPrintsTheRowWithItsPhoto() throws Exception {
        entry(PREFIX + "4", PREFIX + "Ravi", 1, "15-08-1990");
        Print_A5_CheckIn form = current(PREFIX + "4");
        assertEquals(Printable.PAGE_EXISTS, print(form, 0));
        assertEquals(PREFIX + "Ravi", form.Name);
        assertEquals("M", form.Gender);
        // The current form shows the stored Age, 36, as text.
        assertEquals("36", form.age);
        assertEquals("1234 5678 9012", form.AadhaarNo);
        assertEquals("Officer Test", form.Escort);
        assertEquals("Test Yard", form.ComName);
        // The point 310, 132 from the imageable origin falls inside the photo box; red above 200
        // and green below 60 allow for JPEG colour shift.
        Color photoCentre = new Color(page.getRGB((int) pf.getImageableX() + 310, (int) pf.getImageableY() + 132));
        assertTrue(photoCentre.getRed() > 200 && photoCentre.getGreen() < 60, "photo drawn in its box: " + photoCentre);
    }

    @Test
    void oldFormWorksTheAgeOutFromDob() throws Exception {
        // Going back 40 years and 100 days gives age 40 on any run date, since the extra days keep
        // clear of the birthday.
        String dob = LocalDate.now().minusYears(40).minusDays(100).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        entry(PREFIX + "2", PREFIX + "Meena", 2, dob);
        Global_2.BILL_NO = PREFIX + "2";
        Print_A5_CheckIn_Old form = new Print_A5_CheckIn_Old();
        assertThrows(HeadlessException.class, form::Autoprint);
        assertEquals(Printable.PAGE_EXISTS, print(form, 0));
        assertEquals(PREFIX + "Meena", form.Name);
        assertEquals(dob, form.DOB);
        // The old form ignores the stored 36 and works the age out from DOB.
        assertEquals(40, form.age);
        assertEquals("Officer Test", form.Escort);
    }

    @Test
    void startUpLoadsTheThankYouLine() throws Exception {
        update("insert into privilege (Thankyou) values (?)", PREFIX + "thanks");
        // Cleared first, so the assertion can pass only if the constructor loads it again.
        Global_2.ThankYou = null;
        new Print_A5_CheckIn();
        assertEquals(PREFIX + "thanks", Global_2.ThankYou);
    }

    @Test
    void onePagePerSeventeenRows() throws Exception {
        // Eighteen rows share one entry number; at seventeen per page, page 0 holds seventeen
        // rows, page 1 holds the eighteenth, and page 2 does not exist.
        for (int i = 0; i < 18; i++) {
            entry(PREFIX + "18", PREFIX + "Row", 1, "15-08-1990");
        }
        Print_A5_CheckIn eighteen = current(PREFIX + "18");
        assertEquals(Printable.PAGE_EXISTS, print(eighteen, 0));
        assertEquals(Printable.PAGE_EXISTS, print(eighteen, 1));
        assertEquals(Printable.NO_SUCH_PAGE, print(eighteen, 2));

        entry(PREFIX + "1", PREFIX + "One", 1, "15-08-1990");
        assertEquals(Printable.NO_SUCH_PAGE, print(current(PREFIX + "1"), 1));
    }

    @Test
    void photoIsWrittenOnlyInsideTheWorkingDirectory() throws Exception {
        entry(PREFIX + "p", PREFIX + "Photo", 1, "15-08-1990");
        print(current(PREFIX + "p"), 0);
        // The print writes the photo twice, named after the visitor, as the name plus .jpg and the
        // name plus 1.jpg.
        assertTrue(new File(PREFIX + "Photo.jpg").isFile() && new File(PREFIX + "Photo1.jpg").isFile());

        // A name starting with ../ would place the file in the parent directory; print instead
        // stops at a dialog, seen here as HeadlessException, and no file appears there.
        entry(PREFIX + "up", "../" + PREFIX + "x", 1, "15-08-1990");
        Print_A5_CheckIn refused = current(PREFIX + "up");
        assertThrows(HeadlessException.class, () -> print(refused, 0));
        assertFalse(new File("../" + PREFIX + "x.jpg").exists());
    }

    @Test
    void genderAndDobRules() throws Exception {
        entry(PREFIX + "f", PREFIX + "Female", 2, "15-08-1990");
        Print_A5_CheckIn female = current(PREFIX + "f");
        print(female, 0);
        assertEquals("F", female.Gender);

        // A DOB written with slashes instead of dashes also makes print stop at a dialog.
        entry(PREFIX + "dob", PREFIX + "Slashed", 1, "15/08/1990");
        Print_A5_CheckIn slashed = current(PREFIX + "dob");
        assertThrows(HeadlessException.class, () -> print(slashed, 0));
    }
}
