/*
 * Runs a MIDlet game that gates play behind a subscription check before showing its canvas.
 * startApp sends the first launch to a GameCanvas and later launches to the main canvas. run,
 * which retry restarts on a new thread, does either an online check (mode 1) through verifyAuth
 * and fetchStatus or a download-date check (mode 2), keeping a small record in the "check" record
 * store. commandAction handles the check form's retry, quit and link commands. initialize must
 * build the forms, display, calendar and canvas before run or commandAction use them.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameMain
    extends MIDlet
    implements CommandListener, Runnable {
  public GameCanvas2 canvas;
  public Display display;
  public Command confirmCommand;
  public Command declineCommand;
  public Form mainForm;
  private Form moreGameForm;
  Command exitCommand;
  /**
   * Chooses the check that run performs: 1 asks the server, 2 checks the download date, and any
   * other value makes run do nothing.
   */
  int mode;
  private static final Command retryCommand = new Command("重試",
      Command.OK, 1);
  private static final Command cancelCommand = new Command("取消",
      Command.CANCEL, 1);
  private static final Command quitCommand = new Command("離開",
      Command.EXIT, 1);
  private static final Command monthlyLinkCommand = new Command(
      "去月租網", Command.EXIT, 1);
  /**
   * Set when the user leaves the check form, so a check still running saves a record that forces a
   * fresh check next launch.
   */
  private boolean exiting;
  /**
   * Holds the status URL from verifyAuth on success, or the server's msg text on refusal, which
   * run then shows as the status.
   */
  private String checkUrl;
  private String wapUrl;
  private Form monthlyCheckForm;
  static StringItem statusItem = new StringItem("", "");
  /**
   * Raw server reply kept by fetchStatus and shown on the check form when access is refused.
   */
  String statusMessage;
  RecordStore recordStore;
  static StringBuffer logBuffer = new StringBuffer();
  String downloadDate;

  Calendar calendar;
  /**
   * Static, so it counts startApp calls over the MIDlet's life; only the first call takes the
   * GameCanvas path.
   */
  public static int launchCount = 0;

  public GameMain() {
  }

  public void startApp() {

    if (launchCount == 0) {
      GameCanvas gc = new GameCanvas(this, 0);
      gc.start2();
      launchCount++;
    }
    else {
      showMainScreen();

    }
  }


  public void run() {

    String demoStr = getAppProperty("demo");
System.out.println("ddddddddddddddddddd"+demoStr);
    try {
      // The monthly check is skipped entirely in demo builds
      if (demoStr == null || demoStr.equals("")) {
        if (mode == 1) {

          // Record 1 holds two bytes: a launch counter stored one above its value, and a playable
          // flag. A new store gets zeros, which forces the online check.
          recordStore = RecordStore.openRecordStore("check", true);

          if (recordStore.getNumRecords() == 0) {
            byte[] buf = new byte[2];
            recordStore.addRecord(buf, 0, buf.length);
          }

          byte[] val = recordStore.getRecord(1);
          ByteArrayInputStream bais = new ByteArrayInputStream(val);
          int lasttime = bais.read();
          int lastPlayable = bais.read();
          int record2 = 0;
          // A recorded pass allows offline play. The counter is saved back as lasttime+1, so after
          // a pass (saved as 1) the reads go 1, 2, 3, 4. At 4 it becomes -1 and is saved as 0, and
          // the next launch checks online again.
          if (lastPlayable != 0 && lasttime != 0) {
            record2 = 1;

            if (lasttime >= 4) {
              lasttime = -1;

            }

              showScreen(canvas);
          }
          else {
            try {
          String status;
          // On refusal verifyAuth puts the server message in checkUrl, and that message becomes
          // the status instead of FAILED.
          if (verifyAuth(getAppProperty("URL_CHECK"))) {
                status = fetchStatus(checkUrl);
          }
          else {
            status = checkUrl == null ? "FAILED" : checkUrl;
          }

          // Set by commandAction when the user quits; -1 with record2 still 0 saves a zeroed
          // record.
          if (exiting) {
            lasttime = -1;


          }
          else if (status == "OK") {
            // == compares references, so this matches the same interned "OK" literal that
            // fetchStatus returns. A pass sets the flag so later launches skip the server.
            record2 = 1;
             showScreen(canvas);
          }
          else if (status == "FAILED") {

            statusItem.setText("伺服機暫時無法連線");
            // The second setText replaces the first, so the form shows the raw server reply, with
            // retry offered beside quit and the link.
            statusItem.setText(statusMessage);
            System.out.println("22222222222222222");
            lasttime = -1;
            monthlyCheckForm.removeCommand(cancelCommand);
            monthlyCheckForm.addCommand(quitCommand);
            monthlyCheckForm.addCommand(retryCommand);
            monthlyCheckForm.addCommand(monthlyLinkCommand);
          }
          else {
            // Any other status is a refusal message, so only quit and the subscription link are
            // offered, not retry.
            lasttime = -1;
            statusItem.setText(status);

            statusItem.setText(statusMessage);
            monthlyCheckForm.removeCommand(cancelCommand);
            monthlyCheckForm.addCommand(quitCommand);
            monthlyCheckForm.addCommand(monthlyLinkCommand);
          }
        }
        catch (IOException ex10) {
          // This path leaves lasttime and record2 as read, so saveState below writes the counter
          // plus one with the flag cleared.
          showError(statusItem.getText() + "\n"
              + ex10.toString() + "\n"
              + logBuffer.toString());

        }
        catch (SecurityException ex10) {
          showError("請玩家允許這程式使用網路!");
        }


      }
      // Runs after every mode 1 path that did not throw RecordStoreException, and closes the
      // store.
      saveState(lasttime, record2);
    }
    else if (mode == 2) {
      // Mode 2 keeps three bytes: a count saved one higher each time, a byte that is skipped, and
      // a state where 2 marks a failed date check.
      recordStore = RecordStore.openRecordStore("check", true);

      if (recordStore.getNumRecords() == 0) {
        byte[] buf = new byte[3];
        recordStore.addRecord(buf, 0, buf.length);
      }

      byte[] val = recordStore.getRecord(1);
      ByteArrayInputStream bais = new ByteArrayInputStream(val);
      int monthly = bais.read();

      int dummy = bais.read();
      int dummy2 = 0;

      int lastStatus = 0;
      int lastPlayable = bais.read();
      System.out.println("lastPlayable=" + lastPlayable);

      String status;
      // Once a date check has failed, the stored 2 blocks play on every later launch without
      // checking the date again.
      if(lastPlayable==2) {
      status = "FAILED";
      }
      else   if (isDateValid() == 0) {
        saveStateFull(monthly, 0, 2);
        status = "FAILED";
      }
      else {
        saveStateFull(monthly, 1, 1);
        status = "OK";
      }

      if (status.equals("FAILED")) {

        statusItem.setText(statusMessage);
        monthlyCheckForm.removeCommand(cancelCommand);
        monthlyCheckForm.addCommand(quitCommand);
        monthlyCheckForm.addCommand(monthlyLinkCommand);

      }
      else {
        showScreen(canvas);
      }

    }
       }


 }
    catch (RecordStoreException ex1) {
      // On a record store error the store is closed and nothing else is shown, so the current
      // screen stays.
      if (recordStore != null) {
        try {
          recordStore.closeRecordStore();
        }
        catch (RecordStoreException ex2) {}
      }
    }

  }

  public void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }

  public void commandAction(Command command, Displayable displayable) {
    // Confirm acts once: both commands are removed and set to null, so later events on mainForm
    // don't match here.
    if (displayable == mainForm && command == confirmCommand) {
      showScreen(canvas);
      mainForm.removeCommand(confirmCommand);
      mainForm.removeCommand(declineCommand);
      confirmCommand = null;
      declineCommand = null;
    }
    else if (displayable == monthlyCheckForm) {
      // Retry puts cancel back and runs the whole check again on a new thread through run.
      if (command == retryCommand) {
        monthlyCheckForm.removeCommand(quitCommand);
        monthlyCheckForm.removeCommand(retryCommand);
        monthlyCheckForm.addCommand(cancelCommand);
        statusItem.setText("連接月租伺服機中...");
        (new Thread(this)).start();
      }
      else {
        // Quit, cancel and the link all end the app. The link first asks the platform to open
        // wapUrl, and a failure there is ignored.
        if (command == monthlyLinkCommand) {
          try {
            platformRequest(wapUrl);
          } catch (ConnectionNotFoundException e) {
          }
        }
        exiting = true;
        System.out.println("exit");
        destroyApp(true);
        notifyDestroyed();
      }
    }
    else if (displayable == moreGameForm) {
      if (command == exitCommand) {
        exitApp();
      }
      else {

        // Any command other than exit opens the more-games page and then exits; if the request
        // throws, the app stays open.
        try {
          platformRequest("http://www.moregames.example");
          exitApp();
        }
        catch (Exception ex) {
          System.out.println("URL not found");
        }
      }
    }

  }


  /**
   * Writes value1+1, so -1 is stored as 0, the value that forces a fresh online check. setRecord
   * needs record 1 to exist, which run makes sure of.
   */
  private void saveState(int value1, int value2) throws RecordStoreException {
    byte[] buf = new byte[2];
    buf[0] = (byte) (value1 + 1);
    buf[1] = (byte) value2;

    recordStore.setRecord(1, buf, 0, buf.length);
    recordStore.closeRecordStore();
  }


  /**
   * Asks the status server and turns its reply into "OK", "FAILED" or a message to show. The full
   * URL is sent, and a null reply gives "FAILED".
   */
  public final String fetchStatus(String appurl) throws IOException {
    int pos = appurl.indexOf("?");
    String args = appurl.substring(pos + 1);
    String authurl = appurl;
    String url = appurl.substring(0, pos);
    String statusReceived = null;

    HttpGetter getter = new HttpGetter();
    System.out.println("authur="+authurl);
   statusReceived  = HttpGetter.httpGet(authurl);
    if (statusReceived == null) {
      return "FAILED";
    }

    // Only the one character after "retcode=" is read; for example "retcode=1" gives "OK". Codes
    // other than 0, 1, 2 and 9 return the raw reply unchanged.
    pos = statusReceived.indexOf("retcode=");
    statusMessage = statusReceived;
    if (pos == -1) {
      return statusReceived;
    }

    String status = statusReceived.substring(pos + 8, pos + 9);
    int value = Integer.parseInt(status);

    System.out.println("value="+value);
    switch (value) {
      case 0:
        statusReceived = "使用者尚未申請服務";
        break;
      case 1:
        statusReceived = "OK";
        break;
      case 2:
        statusReceived = "您使用的瀏覽器不支援";
        break;
      case 9:
        statusReceived = "伺服機不明錯誤";
        break;
    }
    return statusReceived;
  }

  /**
   * Sends url?gameid=<gameid property> and reads fields that end in a semicolon. For
   * "return=0;auth=A;wap=W;" it sets checkUrl to A and wapUrl to W and returns true. For
   * "return=3;msg=M;" checkUrl becomes M and it returns false.
   */
  private boolean verifyAuth(String url) throws IOException {
    String statusReceived = "";
    try {
      HttpGetter getter = new HttpGetter();
      System.out.println("URL=" + url + "?gameid=" + getAppProperty("gameid"));

      statusReceived = HttpGetter.httpGet(url + "?gameid=" +
                                      getAppProperty("gameid"));
      System.out.println("result= " + statusReceived);
    }
    catch (Exception e) {
      System.out.println("exception");
    }
    int pos = statusReceived.indexOf("return=");

    pos += 7;
    String status = statusReceived.substring(pos, statusReceived.indexOf(";", pos));
    byte retcode = Byte.parseByte(status);
    System.out.println("code="+retcode);
    if (retcode == 0) {
      pos = statusReceived.indexOf("auth=");

      pos += 5;
      checkUrl = statusReceived.substring(pos, statusReceived.indexOf(";", pos));

      pos = statusReceived.indexOf("wap=");

      pos += 4;
      wapUrl = statusReceived.substring(pos, statusReceived.indexOf(";", pos));
      System.out.print("checkurl="+checkUrl+"\n");
      return true;
    }
    pos = statusReceived.indexOf("msg=");

    pos += 4;
    status = statusReceived.substring(pos, statusReceived.indexOf(";", pos));
    checkUrl = status;
    return false;
  }

  /**
   * Shows the message and offers retry along with quit.
   */
  private void showError(String message) {
    statusItem.setText(message);
    monthlyCheckForm.removeCommand(cancelCommand);
    monthlyCheckForm.addCommand(quitCommand);
    monthlyCheckForm.addCommand(retryCommand);
  }

  private void saveStateFull(int value1, int value2, int value3) throws RecordStoreException {
    byte[] buf = new byte[3];
    buf[0] = (byte) (value1 + 1);
    buf[1] = (byte) value2;
    buf[2] = (byte) value3;

    recordStore.setRecord(1, buf, 0, buf.length);
    recordStore.closeRecordStore();
  }

  /**
   * Returns 1 if today is within 31 approximate days after DL_DATE, read as yyyymmdd. Otherwise it
   * returns 0, as it also does for a clock before 2000 or a download date in the future.
   */
  public final int isDateValid() {
    downloadDate = getAppProperty("DL_DATE");
    int year = Integer.parseInt(downloadDate.substring(0, 4));
    int month = Integer.parseInt(downloadDate.substring(4, 6));
    int day = Integer.parseInt(downloadDate.substring(6, 8));
    System.out.println(year + "/" + month + "/" + day);
    // calendar is fetched once in initialize, so these fields give the time at which it was
    // created.
    int presentYear = calendar.get(Calendar.YEAR);
    int presentMonth = calendar.get(Calendar.MONTH) + 1;
    int presentDay = calendar.get(Calendar.DAY_OF_MONTH);

    int presentHour = calendar.get(Calendar.HOUR_OF_DAY);
    int presentMin = calendar.get(Calendar.MINUTE);
    if (presentYear < 2000) {
      return 0;
    }
    // Approximate day counts; valid for 31 days after the download date
    int presentDate = (presentYear - 2000) * 365 + presentMonth * 31 +
                      presentDay;
    // Example within one year: download month 1 day 15 scores 46, and present month 2 day 10
    // scores 72; 26 is not over 31, so the result is 1.
    int definedDate = (year - 2000) * 365 + month * 31 + day;
    if (presentDate < definedDate) {
      return 0;
    }
    if (presentDate - definedDate > 31) {
      return 0;
    }
    else {
      return 1;
    }
  }





  public final void showScreen(Displayable d) {
           display.setCurrent(d);
       }




  /**
   * Stops the canvas's MIDI player before ending the MIDlet, so canvas must already exist.
   */
  public final void exitApp() {
    canvas.midiPlayer.stop();
    destroyApp(true);
    notifyDestroyed();
  }





  /**
   * Builds the forms, display, calendar and canvas that run, commandAction and isDateValid rely
   * on; reinitialize repeats this and replaces each of them.
   */
  public void initialize() {
    moreGameForm = new Form("More Fun Game!");
    exitCommand = new Command("離開", Command.EXIT, 1);
    new Command("確定", Command.OK, 1);
    monthlyCheckForm = new Form("檢查月租");
    statusMessage = "";
    recordStore = null;

    downloadDate = "";

    calendar = Calendar.getInstance();
    display = Display.getDisplay(this);

    canvas = new GameCanvas2(this);

  }

  public void showMainScreen() {
    showScreen(canvas);
  }

  public void reinitialize() {
    initialize();
  }

  public void resumeMain() {
    showMainScreen();
    return;
  }

}
