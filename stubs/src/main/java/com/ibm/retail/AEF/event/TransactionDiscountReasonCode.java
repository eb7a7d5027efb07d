/* Stand-in (session server, outside code): a transaction discount reason, with its tax exemptions. */
package com.ibm.retail.AEF.event;

import com.ibm.retail.si.util.AEFException;

public class TransactionDiscountReasonCode extends DiscountReasonCode {

    public boolean isTaxExemption() throws AEFException {
        return flag("taxExemption");
    }

    public boolean isTaxPlan1Exemption() throws AEFException {
        return flag("taxPlan1Exemption");
    }

    public boolean isTaxPlan2Exemption() throws AEFException {
        return flag("taxPlan2Exemption");
    }

    public boolean isTaxPlan3Exemption() throws AEFException {
        return flag("taxPlan3Exemption");
    }

    public boolean isTaxPlan4Exemption() throws AEFException {
        return flag("taxPlan4Exemption");
    }

    public boolean isTaxPlan5Exemption() throws AEFException {
        return flag("taxPlan5Exemption");
    }

    public boolean isTaxPlan6Exemption() throws AEFException {
        return flag("taxPlan6Exemption");
    }

    public boolean isTaxPlan7Exemption() throws AEFException {
        return flag("taxPlan7Exemption");
    }

    public boolean isTaxPlan8Exemption() throws AEFException {
        return flag("taxPlan8Exemption");
    }
}
