/*
 * Value holder for a start address, a program length, both as BigInteger so that large unsigned
 * values fit, and a CRC string. Presumably paired with the hex-string CRC that
 * DpIfGen2.CalculateCrc returns.
 */
package com.syvoria.customergui.dpifgen2;

import java.math.BigInteger;

public class VerifyType {
    BigInteger StartAdress;
    BigInteger ProgLen;
    String crc; 
    
    /**
     * Stores the arguments as given; every field can later be replaced through its setter.
     */
    public VerifyType(BigInteger StartAdress, BigInteger ProgLen, String crc) {
        this.StartAdress = StartAdress;
        this.ProgLen = ProgLen;
        this.crc = crc;
    }
    
    public BigInteger getStartAdress() {
        return StartAdress;
    }

    public void setStartAdress(BigInteger StartAdress) {
        this.StartAdress = StartAdress;
    }

    public BigInteger getProgLen() {
        return ProgLen;
    }

    public void setProgLen(BigInteger ProgLen) {
        this.ProgLen = ProgLen;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }
}
