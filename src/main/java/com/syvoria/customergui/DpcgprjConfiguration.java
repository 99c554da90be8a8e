package com.syvoria.customergui;

import com.syvoria.csv.CSVRow;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class DpcgprjConfiguration {
    public byte[] instrConfigCsv;
    public byte[] srcConfigXml;
    public HashMap<String, byte[]> imageMap;
    public LinkedHashMap<String, CSVRow> CSVConfiguration;
    public DpcgprjConfiguration(){
        imageMap = new HashMap<>();
    }
}
