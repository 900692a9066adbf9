/*
 * Holds one row of the beneficiary list: the Aadhaar number and the name, both null until set,
 * read and written through plain getters and setters.
 */
package com.cyrira.honorariumtopastors.ModalClass;

public class BeneficiarylistModal {

    String BeneficiaryAadhaarNo, BeneficiaryName;

    public String getBeneficiaryAadhaarNo() {
        return BeneficiaryAadhaarNo;
    }

    public void setBeneficiaryAadhaarNo(String beneficiaryAadhaarNo) {
        BeneficiaryAadhaarNo = beneficiaryAadhaarNo;
    }

    public String getBeneficiaryName() {
        return BeneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        BeneficiaryName = beneficiaryName;
    }
}
