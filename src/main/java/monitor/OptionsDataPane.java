/*
 * Dumps the store configuration carried by a POS options event to standard error as an indented
 * text report, and supplies the property names that the inherited data pane uses for this event
 * type. The constructor first hands the event to the DataPane superclass, then casts it to
 * OptionsEvent and walks each section in a fixed order: store definition, terminal options, store
 * options with their transaction definitions, tenders, reason codes, departments, tare codes, the
 * four tax code groups, and item and transaction discount reasons. A section whose object is null,
 * or whose collection is null or empty, is skipped along with its header line. Per-property
 * AEFExceptions are swallowed, so a property that cannot be read simply produces no output line.
 * updateDataTable only delegates upward, and initializePropertyNames returns a fixed list of
 * names.
 */
package monitor;

import com.ibm.retail.AEF.event.DepartmentDefinition;
import com.ibm.retail.AEF.event.DiscountReasonCode;
import com.ibm.retail.AEF.event.OptionsEvent;
import com.ibm.retail.AEF.event.POSAppEvent;
import com.ibm.retail.AEF.event.ReasonCode;
import com.ibm.retail.AEF.event.StoreDefinition;
import com.ibm.retail.AEF.event.StoreOptions;
import com.ibm.retail.AEF.event.TareCode;
import com.ibm.retail.AEF.event.TaxCode;
import com.ibm.retail.AEF.event.TenderDefinition;
import com.ibm.retail.AEF.event.TerminalOptions;
import com.ibm.retail.AEF.event.TransactionDefinition;
import com.ibm.retail.AEF.event.TransactionDiscountReasonCode;
import com.ibm.retail.si.util.AEFException;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data pane for options events; the only behaviour added over DataPane is the diagnostic dump in
 * the constructor and the fixed property name list below.
 */
public class OptionsDataPane extends DataPane {
    /*-------------------------------------------------------------*/
    /* setup logging                                               */
    /*-------------------------------------------------------------*/
    private static Log log = LogFactory.getLog(OptionsDataPane.class);
 
    /*****************************************************************************
     * Constructor for the Options's data pane.
     * The superclass does the real work of creating the data pane.
     *
     *****************************************************************************/
    public OptionsDataPane(POSAppEvent evt) {
        super(evt);
        // The super(evt) call must stay first, as Java requires, so the pane is built before any
        // of the printing below runs; the printing itself changes no state of the pane.
        System.err.println("OptionsDataPane constructor");

	// The cast assumes the caller only builds this pane for options events; any other POSAppEvent
	// subtype throws ClassCastException here, after the superclass constructor has already run.
	OptionsEvent options = (OptionsEvent)evt;
	// None of the store definition getters sit inside a try block and the constructor declares no
	// throws clause, so the compiler guarantees they raise no checked AEFException.
	StoreDefinition store = options.getStoreDefinition();
	if (store != null) {
	    System.err.println(" -- Store definition --");
	    System.err.println("       name=" + store.getName());
	    System.err.println("       number=" + store.getStoreNumber());
	    System.err.println("       division=" + store.getDivision());
	    System.err.println("       addr1=" + store.getAddress1());
	    System.err.println("       addr2=" + store.getAddress2());
	    System.err.println("       city=" + store.getCity());
	    System.err.println("       state=" + store.getState());
	    System.err.println("       zip=" + store.getZip());
	    System.err.println("       phone1=" + store.getPhone1());
	    System.err.println("       phone2=" + store.getPhone2());
	}

	// Terminal options are read by string key through isEnabled, which can throw AEFException, so
	// every key gets its own try block and one bad key cannot stop the remaining ones.
	TerminalOptions termOpts = options.getTerminalOptions();
	if (termOpts != null) {
	    System.err.println(" -- Terminal Options --");
	    // The argument to println, including the isEnabled call, is evaluated before println runs,
	    // so when isEnabled throws, not even the label is printed and the option silently
	    // disappears from the report.
	    try{System.err.println("       no sale="
				   + termOpts.isEnabled("noSaleTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       cash="
				   + termOpts.isEnabled("cashTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       layaway="
				   + termOpts.isEnabled("layawayTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       item return="
				   + termOpts.isEnabled("itemReturnTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       void="
				   + termOpts.isEnabled("voidTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       tax reqd="
				   + termOpts.isEnabled("taxCodeRequired")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       opID reqd="
				   + termOpts.isEnabled("operatorIDRequired")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       cash spec="
				   + termOpts.isEnabled("cashSpecialTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       cash doc="
				   + termOpts.isEnabled("cashDocumentTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       charge A="
				   + termOpts.isEnabled("chargePlanATransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       charge B="
				   + termOpts.isEnabled("chargePlanBTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       charge C="
				   + termOpts.isEnabled("chargePlanCTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       charge D="
				   + termOpts.isEnabled("chargePlanDTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       COD="
				   + termOpts.isEnabled("codTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       Send="
				   + termOpts.isEnabled("sendTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       payments="
				   + termOpts.isEnabled("paymentsAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       allowance="
				   + termOpts.isEnabled("allowanceAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       discounts="
				   + termOpts.isEnabled("discountsAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       original salesperson reqd="
				   + termOpts.isEnabled("originalSalesPersonRequired")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       terms reqd="
				   + termOpts.isEnabled("termsOfSaleRequired")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       suspend="
				   + termOpts.isEnabled("suspendTransactionAllowed")); }
	    catch(AEFException ae) {}
	}

	// Store options use the same key-based isEnabled lookup and the same one-try-per-key pattern
	// as the terminal options above.
	StoreOptions storeOpts = options.getStoreOptions();
	if (storeOpts != null) {
	    System.err.println(" -- Store Options --");
	    try{System.err.println("       otr enabled="
				   + storeOpts.isEnabled("openTransReportEnabled")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       otr print enabled="
				   + storeOpts.isEnabled("openTransPrintEnabled")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       otr refresh enabled="
				   + storeOpts.isEnabled("openTransRefreshEnabled")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       otr functions enabled="
				   + storeOpts.isEnabled("openTransFunctionsEnabled")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       coupon multi enabled="
				   + storeOpts.isEnabled("couponMultiplierEnabled")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       eatin prompt enabled="
				   + storeOpts.isEnabled("eatinTakeoutPromptEnabled")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       alpha drivers OK="
				   + storeOpts.isEnabled("alphaDriversLicenseInputAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       alpha state OK="
				   + storeOpts.isEnabled("alphaStateInputAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       price verify OK="
				   + storeOpts.isEnabled("priceVerifyInsideTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       override requires mgr key="
				   + storeOpts.isEnabled("overrideRequiresManagerKey")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       food stamps OK="
				   + storeOpts.isEnabled("foodstampsAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       food stamps only="
				   + storeOpts.isEnabled("onlyFoodstampsAllowedAfterFoodstampTotal")); }
	    catch(AEFException ae) {}
	    // This reads the suspend flag from the store options object; it is a separate value from
	    // the same-named key already printed for the terminal options, and the two may differ.
	    try{System.err.println("       suspend OK="
				   + storeOpts.isEnabled("suspendTransactionAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       WIC only="
				   + storeOpts.isEnabled("WICTenderOnlyInWICTransaction")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       foreign OK="
				   + storeOpts.isEnabled("foreignTenderAllowed")); }
	    catch(AEFException ae) {}
	    try{System.err.println("       print gift receipt="
				   + storeOpts.isEnabled("enableGiftReceiptPrinting")); }
	    catch(AEFException ae) {}

	    // These numeric getters are called outside any try block, so, as with the store
	    // definition, they cannot raise a checked AEFException; an unchecked failure here would
	    // abort the rest of the constructor.
	    System.err.println("       MAX trans size="
			       + storeOpts.getMaximumTransactionSize());
	    System.err.println("       WARN trans size="
			       + storeOpts.getTransactionWarningSize());
	    System.err.println("       MAX suspended trans size="
			       + storeOpts.getMaximumSuspendedTransactions());
	    System.err.println("       Customer fcode="
			       + storeOpts.getCustomerFunctionCode());
	    System.err.println("       Weight input decimal places="
			       + storeOpts.getWeightInputDecimalPlaces());
	    System.err.println("       Volume input decimal places="
			       + storeOpts.getVolumeInputDecimalPlaces());
	    System.err.println("       Volume unit price decimal places="
			       + storeOpts.getVolumeUnitPriceDecimalPlaces());

	    // Transaction definitions are nested inside the store options check, so they are never
	    // printed when getStoreOptions returns null, even if definitions exist elsewhere.
	    Collection transDefs = storeOpts.getTransactionDefinitions();
	    if (transDefs != null && !transDefs.isEmpty()) {
		System.err.println(" -- Transaction Definitions --");
		Iterator it = transDefs.iterator();
		while (it.hasNext()) {
		    // The collection is raw, so each element is cast; an element of any other type throws
		    // ClassCastException and ends the constructor rather than being skipped.
		    TransactionDefinition def = (TransactionDefinition)it.next();
		    System.err.println("       trans type=" + def.getType());
		    // Each per-transaction flag has its own try block, so a failing flag drops only its
		    // own line; the type line above is always printed for every definition.
		    try{System.err.println("         > prompt for acct=" +
					   def.promptForAccountNumber()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > doc insert     =" +
					   def.documentInsertUsed()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > payments allow= " +
					   def.paymentsAllowed()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > allowances    =" +
					   def.allowancesAllowed()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > discounts     =" +
					   def.discountsAllowed()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > returns       =" +
					   def.returnsAllowed()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > original sales=" +
					   def.promptForOriginalSalesperson()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > terms         =" +
					   def.promptForTermsOfSale()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > void          =" +
					   def.voidTransactionAllowed()); }
		    catch(AEFException ae) {}
		    try{System.err.println("         > suspend       =" +
					   def.suspendTransactionAllowed()); }
		    catch(AEFException ae) {}
		}
	    }
	}

	// For each tender, the descriptive fields are printed first and unguarded, followed by the
	// capability flags, each of which may throw AEFException and is skipped on its own.
	Collection tenderDefs = options.getTenderDefinitions();
	if (tenderDefs != null && !tenderDefs.isEmpty()) {
	    System.err.println(" -- Tender Definitions --");
	    Iterator it = tenderDefs.iterator();
	    while (it.hasNext()) {
		TenderDefinition def = (TenderDefinition)it.next();
		System.err.println("       tender=" + def.getDescription() +
				   " type=" + def.getType() +
				   " variety=" + def.getVariety() +
				   " key=" + def.getKey() +
				   "");
		System.err.println("       short desc=" + def.getShortDescription() +
				   " rank=" + def.getTenderExchangeRank() +
				   "");
   		// An AEFException from any single capability check hides only that line; for example, if
   		// canLoan throws, foreign and allowed are already printed and pickup, count, refund and
   		// verify are still tried.
   		try{System.err.println("         > foriegn=" + def.isForeignTender());}
		catch(AEFException ae) {}
   		try{System.err.println("         > allowed=" + def.isAllowed());}
		catch(AEFException ae) {}
                try{System.err.println("         > loan=" +  def.canLoan());}
		catch(AEFException ae) {}
		try{System.err.println("         > pickup=" + def.canPickUp());}
		catch(AEFException ae) {}
		try{System.err.println("         > count=" +  def.canCount());}
		catch(AEFException ae) {}
		try{System.err.println("         > refund=" +  def.canRefund());}
		catch(AEFException ae) {}
		try{System.err.println("         > verify=" +  def.canVerify());}
		catch(AEFException ae) {}
	    }
	}

	// Price override, refund and void reasons all share the ReasonCode element type and are
	// printed identically as a code and description pair, each under its own header.
	Collection priceOvr = options.getPriceOverrideReasons();
	if (priceOvr != null && !priceOvr.isEmpty()) {
	    System.err.println(" -- Price Override Reason Codes --");
	    Iterator it = priceOvr.iterator();
	    while (it.hasNext()) {
		ReasonCode rc = (ReasonCode)it.next();
		System.err.println("       code=" + rc.getCode() +
				   " desc=" + rc.getDescription());
	    }
	}

	Collection refunds = options.getRefundReasons();
	if (refunds != null && !refunds.isEmpty()) {
	    System.err.println(" -- Refund Reason Codes --");
	    Iterator it = refunds.iterator();
	    while (it.hasNext()) {
		ReasonCode rc = (ReasonCode)it.next();
		System.err.println("       code=" + rc.getCode() +
				   " desc=" + rc.getDescription());
	    }
	}

	Collection voids = options.getVoidReasons();
	if (voids != null && !voids.isEmpty()) {
	    System.err.println(" -- VOID Reason Codes --");
	    Iterator it = voids.iterator();
	    while (it.hasNext()) {
		ReasonCode rc = (ReasonCode)it.next();
		System.err.println("       code=" + rc.getCode() +
				   " desc=" + rc.getDescription());
	    }
	}

	// The department getters are called unguarded, so they throw no checked exception; each
	// department prints one identity line followed by six permission lines.
	Collection depts = options.getDepartmentDefinitions();
	if (depts != null && !depts.isEmpty()) {
	    System.err.println(" -- Departments --");
	    Iterator it = depts.iterator();
	    while (it.hasNext()) {
		DepartmentDefinition dd = (DepartmentDefinition)it.next();
		System.err.println("       number=" + dd.getDepartmentNumber() +
				   " desc=" + dd.getDescription() +
				   " key=" + dd.getKey());
		System.err.println("       toggleTax=" + dd.getToggleTaxAllowed());
		System.err.println("       toggleFS=" + dd.getToggleFoodstampAllowed());
		System.err.println("       refund=" + dd.getRefundAllowed());
		System.err.println("       price=" + dd.getPriceAllowed());
		System.err.println("       man coup=" + dd.getManufacturerCouponAllowed());
		System.err.println("       store coup=" + dd.getStoreCouponAllowed());
	    }
	}

	// Tare codes print only a code and a description; a null or empty collection prints nothing,
	// not even the header.
	Collection tares = options.getTareCodes();
	if (tares != null && !tares.isEmpty()) {
	    System.err.println(" -- Tare Codes --");
	    Iterator it = tares.iterator();
	    while (it.hasNext()) {
		TareCode tc = (TareCode)it.next();
		System.err.println("       code=" + tc.getCode() +
				   " desc=" + tc.getDescription());
	    }
	}

	// One variable is reused for all four tax code groups; each assignment replaces the previous
	// collection, and each group is printed with the same code, description and rate layout.
	Collection taxes = null;
	taxes = options.getVATTaxCodes();
	if (taxes != null && !taxes.isEmpty()) {
	    System.err.println(" -- VAT Tax Codes --");
	    Iterator it = taxes.iterator();
	    while (it.hasNext()) {
		TaxCode tc = (TaxCode)it.next();
		System.err.println("       code=" + tc.getCode() +
				   " desc=" + tc.getDescription() +
				   " rate=" + tc.getRate());
	    }
	}
	// The null and empty check is repeated for each group because any one of the getters may
	// return nothing while the others still have codes.
	taxes = options.getAlternateTaxCodes();
	if (taxes != null && !taxes.isEmpty()) {
	    System.err.println(" -- Alternate Tax Codes --");
	    Iterator it = taxes.iterator();
	    while (it.hasNext()) {
		TaxCode tc = (TaxCode)it.next();
		System.err.println("       code=" + tc.getCode() +
				   " desc=" + tc.getDescription() +
				   " rate=" + tc.getRate());
	    }
	}
	taxes = options.getManualTaxCodes();
	if (taxes != null && !taxes.isEmpty()) {
	    System.err.println(" -- Manual Tax Codes --");
	    Iterator it = taxes.iterator();
	    while (it.hasNext()) {
		TaxCode tc = (TaxCode)it.next();
		System.err.println("       code=" + tc.getCode() +
				   " desc=" + tc.getDescription() +
				   " rate=" + tc.getRate());
	    }
	}
	taxes = options.getNoTaxCodes();
	if (taxes != null && !taxes.isEmpty()) {
	    System.err.println(" -- No Tax Codes --");
	    Iterator it = taxes.iterator();
	    while (it.hasNext()) {
		TaxCode tc = (TaxCode)it.next();
		System.err.println("       code=" + tc.getCode() +
				   " desc=" + tc.getDescription() +
				   " rate=" + tc.getRate());
	    }
	}

	// Item discount reasons add a rate to the code and description; unlike the transaction
	// discount reasons below, they print no exemption flags.
	Collection idcodes = options.getItemDiscountReasons();
	if (idcodes != null && !idcodes.isEmpty()) {
	    System.err.println(" -- Item Discount Reason Codes --");
	    Iterator it = idcodes.iterator();
	    while (it.hasNext()) {
		DiscountReasonCode dc = (DiscountReasonCode)it.next();
		System.err.println("       code=" + dc.getCode() +
				   " desc=" + dc.getDescription() +
				   " rate=" + dc.getRate());
	    }
	}

	// Each transaction discount reason prints its code, description and rate, then a block of tax
	// exemption flags.
	Collection tdcodes = options.getTransactionDiscountReasons();
	if (tdcodes != null && !tdcodes.isEmpty()) {
	    System.err.println(" -- Transaction Discount Reason Codes --");
	    Iterator it = tdcodes.iterator();
	    while (it.hasNext()) {
		TransactionDiscountReasonCode tc = (TransactionDiscountReasonCode)it.next();
		System.err.println("       code=" + tc.getCode() +
				   " desc=" + tc.getDescription() +
				   " rate=" + tc.getRate());
		// A single try block guards all nine exemption calls, so the first failure ends the block
		// for that code; for example, if isTaxPlan3Exemption throws, the overall, plan 1 and plan
		// 2 lines appear, plans 3 to 8 are missing, and the loop continues with the next code.
		try {
		    System.err.println("         * tax exempt=" +
					   tc.isTaxExemption());         
		    System.err.println("         * tax plan 1 exempt=" +
					   tc.isTaxPlan1Exemption());     
		    System.err.println("         * tax plan 2 exempt=" + 
					   tc.isTaxPlan2Exemption());     
		    System.err.println("         * tax plan 3 exempt=" +
					   tc.isTaxPlan3Exemption());     
		    System.err.println("         * tax plan 4 exempt=" +
					   tc.isTaxPlan4Exemption());     
		    System.err.println("         * tax plan 5 exempt=" +
					   tc.isTaxPlan5Exemption());  
		    System.err.println("         * tax plan 6 exempt=" + 
					   tc.isTaxPlan6Exemption());  
		    System.err.println("         * tax plan 7 exempt=" + 
					   tc.isTaxPlan7Exemption());  
		    System.err.println("         * tax plan 8 exempt=" + 
					   tc.isTaxPlan8Exemption());
		}
		catch(AEFException ae) {}
	    }
	}

    }

    /*-----------------------------------------------------------------*/
    /* updateDataTable                                                 */
    /*-----------------------------------------------------------------*/
      protected void updateDataTable() {
           // Adds nothing over the superclass; the table refresh is entirely inherited behaviour.
           super.updateDataTable();
      }
 
 
    /*****************************************************************************
     * Get the names of the properties defined in the event
     *
     * @return Non-localized String array of the names of the properties in the object
     *
     *****************************************************************************/
      protected String[] initializePropertyNames() {
	  // A new array is built on every call; element-name comes first, followed by one name per
	  // section of the options event. The order here is the order the names are returned in and
	  // need not match the order of the constructor's dump.
	  String[] names = {"element-name",
			    "tenderDefinition",
			    "store",
			    "tareCode",
			    "vatTaxCode",
			    "alternateTaxCode",
			    "manualTaxCode",
			    "noTaxCode",
			    "refundReason",
			    "voidReason",
			    "priceOverrideReason",
			    "transactionDiscountReason",
			    "itemDiscountReason",
			    "departmentDefinition",
			    "terminalOptions",
			    "storeOptions"                  
	  };
	  // Wrapping the array with Arrays.asList makes the names print as a readable list instead of
	  // the array's default identity string; the returned array is the same object that was
	  // printed.
	  System.err.println("OptionsDataPane names=" + java.util.Arrays.asList(names));
	  return names;
      }
 
}
