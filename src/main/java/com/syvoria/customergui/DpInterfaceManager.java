/*
 * Keeps a static list of connected HID interfaces in step with repeated scans, giving each one a
 * BurnRoute with a status label in the main window's burn status panel. updateHidDeviceList
 * compares each scan with hidList by device path, removing vanished devices before adding new
 * ones. hidList and burnRoutes change together under the burnRoutes lock. Route numbers rise from
 * 1 and restart only in clearHidList.
 */
package com.syvoria.customergui;

import com.syvoria.hidapi.HIDDeviceInfo;
import com.syvoria.hidapi.HIDDeviceNotFoundException;
import com.syvoria.hidapi.HIDManager;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DpInterfaceManager {
    /**
     * This list also serves as the lock for every change to hidList and burnRoutes.
     */
    public static final ArrayList<BurnRoute> burnRoutes = new ArrayList();
    
    private static final ArrayList<HIDDeviceInfo> hidList = new ArrayList(); //Originalt HIDList, bruges til opdatering af burnRoutes.
    private static final ArrayList<HIDDeviceInfo> toRemove = new ArrayList(); //Fjerner interfaces i hidList der bruges til opdatering af burnRoutes.     
    private static int routeCounter = 0; //Tæller routes op, så der er ingen, der får samme nummer.

    //Updates the list of all currently connected HID devices.
    //True if empty.
    public static boolean updateHidDeviceList(int vendor_id, int[] product_ids, String serial_number, int exclusively) throws IOException, HIDDeviceNotFoundException{
        HIDManager hm = HIDManager.getInstance();
        ArrayList<HIDDeviceInfo> scannedHidList = hm.listDevicesById(vendor_id, product_ids, serial_number, exclusively);
 
        //Remove interfaces that is not scanned.
        toRemove.clear();
        // Stale entries are gathered in toRemove first, because removing from hidList while
        // iterating over it would throw ConcurrentModificationException.
        for (HIDDeviceInfo h : hidList){
            boolean found = false;
            for (HIDDeviceInfo s : scannedHidList){                
                if (h.getPath().equals(s.getPath())){
                    found = true;
                    break;
                }
            }
            if (!found)
                toRemove.add(h);
        }
        for (HIDDeviceInfo h : toRemove)
            removeHidDevice(h);
        
        //Add new devices to the list.
        for (HIDDeviceInfo s : scannedHidList){
            boolean found = false;
            
            for (HIDDeviceInfo h : hidList){
                if (s.getPath().equals(h.getPath())){
                    found = true;
                    break;
                }                    
            }
            BurnRoute br;
            if (!found)
                br = addHidDevice(s);
            else
                br = findBurnRoute(s);
            if (null != br)
                br.checkGreenStatusAge();
        }
        
        return scannedHidList.isEmpty();
    }
    
    //Returnerer liste (Hid) over alle tilsluttede interfaces til produktionsbrug.
    public static ArrayList<HIDDeviceInfo> getDpInterfaceList(){
        return hidList;
    }
    
    private static BurnRoute findBurnRoute(HIDDeviceInfo h){
        for (BurnRoute br : burnRoutes)
            if (br.getHidInfo().getPath().equals(h.getPath()))
                return br;
        return null;
    }
    
    private static void removeHidDevice(HIDDeviceInfo h) {
        if (Main.pnlMain.pnlConfiguration != null){
            synchronized(burnRoutes){
                hidList.remove(h);
                BurnRoute br = findBurnRoute(h);
                if (br != null){
                    JPanel pbsb = Main.pnlMain.pnlBurnStatusBorder;
                    pbsb.remove(br.getStatusButton());
                    burnRoutes.remove(br);
                    pbsb.revalidate();
                    pbsb.repaint();
                }
            }  
        }          
    }
    
    private static BurnRoute addHidDevice(HIDDeviceInfo h) {
        if (Main.pnlMain.pnlConfiguration != null){
            BurnRoute br;
            synchronized(burnRoutes){
                hidList.add(h);
                JPanel pbsb = Main.pnlMain.pnlBurnStatusBorder;
                
                JLabel statusButton = new JLabel();
                
                statusButton.setFont(statusButton.getFont().deriveFont(20f));
                pbsb.add(statusButton);
                // The width is a quarter of the panel, capped at 300: an 800-wide panel gives 200
                // and a 1600-wide one gives 300. The height is fixed at 140.
                statusButton.setPreferredSize(new Dimension(Math.min(pbsb.getWidth()/4, 300), 140));

                // The pre-increment makes the first route number 1.
                br = new BurnRoute(h, statusButton, ++routeCounter);
                burnRoutes.add(br);
                pbsb.revalidate();
                pbsb.repaint();
            }      
            return br;
        }
        return null;
    }
    
    public static boolean isAnyHidOpen(){
        for(BurnRoute route : burnRoutes)
            if (route.getInterfaceBoard().IsHIDOpen())
                return true;
        return false;
    }
    
    /**
     * Empties the whole status panel, not just the route labels, and does not revalidate or
     * repaint it.
     */
    public static void clearHidList(){
        synchronized(burnRoutes){
            Main.pnlMain.pnlBurnStatusBorder.removeAll();
            hidList.clear();
            burnRoutes.clear();        
            routeCounter = 0;
        }
    }
}
