/*
 * Drives one device route: it holds the HID device description, an InterfaceBoard built from it
 * and an ICL8105 that talks through that board, and shows the route's state on a shared JLabel.
 * Construction opens the HID link once to read the board firmware version and then closes it.
 * startBurningConfigurationSet runs BurnConfigurationSet on a new thread, which holds the route
 * mutex for the whole run. It retries the configuration-set burn, colours the label by the result
 * and powers the device off. statusMessage and statusMessageType are written by that thread and
 * read by the label's click dialog on the event thread.
 */
package com.syvoria.customergui;

import com.syvoria.Utils;
import com.syvoria.customergui.panel.PnlMain;
import com.syvoria.hidapi.HIDDeviceInfo;
import com.sun.corba.se.impl.orbutil.concurrent.Mutex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.tuple.Pair;

public class BurnRoute {
    /**
     * Upper bound on burn attempts; the loop stops early at the first result that is not 0
     * (failure).
     */
    private static final int BURN_TRIES = 4;
    
    private final HIDDeviceInfo hidInfo;
    private final InterfaceBoard interfaceBoard;
    private final ICL8105 icl8105;
    
    private final JLabel statusButton;
    /**
     * Held for the whole of BurnConfigurationSet, so a second run on the same route blocks until
     * the first has finished, including its failure dialog.
     */
    private final Mutex mutex = new Mutex();
        
    private final int index;             
    private volatile String statusMessage = "";
    private volatile int statusMessageType = JOptionPane.INFORMATION_MESSAGE;
    private String ifBoardFWVersion;
    private final String infoMessage;
    String statusButtonDeviceID = "";
    
    private int GREEN_STATUS_TIMEOUT = 5000;//ms    
    /**
     * Zero means no green status is pending; a success stores the current time in milliseconds
     * here, and checkGreenStatusAge clears it.
     */
    private volatile long greenStatusStartTime;
    
    /** Called from the burn and ping threads; the label is changed on the event thread. */
    private void setStatusButtonColorAndText(Color c, String statusText){
        SwingUtilities.invokeLater(() -> {
            statusButton.setBackground(c);
            statusButton.setText("<html><div style=\"text-align:center\">"+statusButtonDeviceID+"<br>"+statusText+"</div>"+"</html>");
            statusButton.revalidate();
            statusButton.repaint();
        });
    }
    
    public BurnRoute(HIDDeviceInfo hidInfo, JLabel statusBut, int ind)
    {
        this.hidInfo = hidInfo;        
        this.interfaceBoard = new InterfaceBoard(this.hidInfo, ind);
        this.icl8105 = new ICL8105(this.interfaceBoard);
        
        this.statusButton = statusBut;
        
        this.statusMessage = "Ready";
        this.statusButton.setToolTipText(statusMessage);
        // The listener reads infoMessage and index when clicked, not when it is added, so it sees
        // the values assigned further down in this constructor.
        this.statusButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                JOptionPane.showMessageDialog(
                        statusButton.getRootPane(),
                        infoMessage + statusMessage,
                        "Device " + index + " status",
                        statusMessageType);
            }
        });
        
        this.index = ind;
        this.statusButtonDeviceID = "Device " + this.index;
        statusButton.setHorizontalAlignment(SwingConstants.CENTER);
        statusButton.setOpaque(true);
        
        setStatusButtonColorAndText(Color.lightGray, "");
        
        // The board is opened only long enough to read its firmware version and is closed again
        // right after; a close failure is printed and construction still completes.
        this.interfaceBoard.ConnectHID(0);
        this.ifBoardFWVersion = this.interfaceBoard.getFwVersion();
        try {
            this.interfaceBoard.closeHid();
        } catch (IOException ex) {
            System.out.println("[BurnRoute] Exception: "+ex);
        }
        this.infoMessage = " " + "\n" + "IF board FW version: " + ifBoardFWVersion + "\n" + "Status: ";
    }
    
    
    //Getters
    public HIDDeviceInfo getHidInfo(){
        return this.hidInfo;
    }
    public InterfaceBoard getInterfaceBoard(){
        return this.interfaceBoard;
    }
    public ICL8105 getIcl8105(){
        return this.icl8105;
    }
    public JLabel getStatusButton(){
        return this.statusButton;
    }
    
    
    
    /**
     * On interruption the exception is logged and the method returns without the mutex having been
     * acquired; methodName is not used.
     */
    public void routeMutexAcquire(String methodName){
        try {
            this.mutex.acquire();
        } catch (InterruptedException ex) {
            Logger.getLogger(PnlMain.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
           
    public void routeMutexRelease(String methodName){
        this.mutex.release();
    }
    
    /**
     * Returns at once; the burn, its retries and all status updates happen on the new thread.
     */
    public void startBurningConfigurationSet(final boolean doBurn){
        
        new Thread("BurnConfigurationSet"){

            @Override
            public void run() {
                BurnConfigurationSet(doBurn);
            }
        }.start();
    }
    
    /**
     * Records a failure in four places: the log at SEVERE, a red label with statusText, the main
     * panel message and the tooltip. It also stores message with ERROR type so a later click on
     * the label repeats it.
     */
    private void alert(String message, String statusText){
        Utils.addToLog(message, Level.SEVERE);
        setStatusButtonColorAndText(Color.red, statusText);
        Main.pnlMain.setMessage("", message, JOptionPane.WARNING_MESSAGE);
        SwingUtilities.invokeLater(() -> this.statusButton.setToolTipText(message));
        this.statusMessage = message;
        this.statusMessageType = JOptionPane.ERROR_MESSAGE;
    }
    
    /**
     * Example: started at 10000 ms and checked at 16000 gives delta 6000 > 5000, so the label
     * turns gray, the start time resets and 6000 is returned; checked at 13000 it returns 3000 and
     * the label stays green. With no pending green status it returns 0.
     */
    long checkGreenStatusAge(){
        if (0 != greenStatusStartTime){
            long delta = Calendar.getInstance().getTimeInMillis() - greenStatusStartTime;
            if(delta > GREEN_STATUS_TIMEOUT){
                setStatusButtonColorAndText(Color.gray, "");
                greenStatusStartTime = 0L;
            }
            return delta;
        }
        return 0L;
    }

    /**
     * doBurn chooses between burning and downloading to RAM; the flag is passed through to
     * DpBurnConfigurationSet and only changes the wording of the status texts.
     */
    public void BurnConfigurationSet(boolean doBurn) {
        
        String action = (doBurn)?"Burning":"Download to ram";
        Pair<Integer, String> burnRet;

        this.routeMutexAcquire(action + " Configuration Set run() index=" + this.index);

        Utils.addToLog("[DpIfGen2 b" + this.index + "] " + action + " started!", Level.FINEST);

        Main.pnlMain.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        try {
            if (null != statusButton) {
                greenStatusStartTime = 0;
                this.setStatusButtonColorAndText(Color.yellow, action+"...");
                this.statusMessage = action+" in progress";
                this.statusMessageType = JOptionPane.WARNING_MESSAGE;
            }

            // Starting value only; the loop always runs at least once and overwrites it.
            burnRet = Pair.of(1, action + " not attempted!"); //returns 0 failure, 1 success, 2 nothing to burn

            // retry until the device reports something other than a failure
            for (int i = 0; i < BURN_TRIES; i++) {
                burnRet = this.icl8105.DpBurnConfigurationSet(this.index,
                        "",
                        false, doBurn);
                // Example: results 0, 0, 2 stop the loop after the third call with 2. Four zeros
                // leave the last failure in burnRet.
                if (0 != burnRet.getLeft()) {
                    break;
                }
            }
            if (0 == burnRet.getLeft()) {
                    alert(burnRet.getRight(), action.toUpperCase()+" FAILED!");
                    // Modal dialog, shown on the event thread: this thread waits here until it is
                    // closed, still holding the route mutex.
                    SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(
                        statusButton.getRootPane(),
                        infoMessage + statusMessage,
                        "Device " + index + " status",
                        statusMessageType));
                } else {
                    if (null != statusButton) {
                        // Result 1 turns the label green and starts the green timeout, 2 turns it
                        // blue with no timeout, and any other non-zero value is treated as an
                        // internal error and shown in red.
                        switch (burnRet.getLeft()) {
                            case 1:
                                setStatusButtonColorAndText(Color.green, action.toUpperCase()+" SUCCESSFUL!");
                                this.statusMessage = action+" successful!";
                                this.statusMessageType = JOptionPane.INFORMATION_MESSAGE;
                                greenStatusStartTime = Calendar.getInstance().getTimeInMillis();
                                break;
                            case 2:
                                setStatusButtonColorAndText(Color.blue, "ALREADY BURNED!");
                                this.statusMessage = "Nothing to burn! Parameters already match.";
                                this.statusMessageType = JOptionPane.INFORMATION_MESSAGE;
                                break;
                            default:
                                setStatusButtonColorAndText(Color.red, action.toUpperCase()+" FAILED!");
                                this.statusMessage = "Internal error: DpBurnConfigurationSet!";
                                this.statusMessageType = JOptionPane.ERROR_MESSAGE;
                        }
                    }
            }

            // Power-off runs after every result, success or failure; a failed power-off is only
            // logged and leaves the burn status on the label unchanged.
            burnRet = this.icl8105.DpPowerOff(this.index);
            if (0 == burnRet.getLeft()) {
                Utils.addToLog(burnRet.getRight(), Level.SEVERE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addToLog(Arrays.toString(e.getStackTrace()), Level.SEVERE);
            Utils.addToLog("[DpIfGen2 b"+this.index+"] An exception occured!", Level.FINEST);
            alert(action + " error: " + e, action.toUpperCase()+" FAILED!");
            // Power-off is tried again on the exception path, and its result is ignored.
            this.icl8105.DpPowerOff(this.index);
        } finally {
            Main.pnlMain.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            // The mutex is released in finally so a thrown exception cannot leave the route
            // locked; onBurnRouteFinished is called only after the release, when the route can
            // already be used again.
            this.routeMutexRelease("BurningConfigurationSet run() index=" + this.index);
            Utils.addToLog("[DpIfGen2 b"+this.index+"] Burning finished!", Level.FINEST);
            Main.pnlMain.pnlConfiguration.onBurnRouteFinished();
        }
    }
    
}//End of BurnRoute
