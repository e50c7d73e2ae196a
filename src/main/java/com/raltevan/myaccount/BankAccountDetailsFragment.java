/*
 * Shows a merchant's bank and settlement details in eleven text views. onCreateView inflates the
 * layout, looks up each view into its own field, then starts a BankAccountDetailsTask with this
 * fragment and returns the root view. The static accessors are the only way code outside this
 * class can reach those private views, and the task is handed the fragment itself. All the lookups
 * happen before the task is started, so every field is set by the time the task receives this
 * fragment.
 */
package com.raltevan.myaccount;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltevan.activity.login.R;

import unnamed.BankAccountDetailsTask;

/**
 * @Script BankAccountDetailsFragment.java
 * @Description This Fragment starts an AsyncTask that fills in the merchant's bank account details
 */
public class BankAccountDetailsFragment extends Fragment {
    
    /**
     * Each of these fields holds one view from bank_account_details. They are reassigned every
     * time onCreateView runs, so a rebuilt view replaces the earlier references.
     */
    private TextView merchantId;
    private TextView merchantName;
    private TextView merchantMarketingName;
    private TextView accountStatus;
    private TextView accountActivatedDate;
    private TextView settlementStatus;
    private TextView settlementType;
    private TextView bankAccountNumber;
    private TextView bankName;
    private TextView bankIfscCode;
    private TextView settlementMode;
    
    /**
     * These static accessors expose the private views to other classes. Each one returns null
     * until onCreateView() has inflated the layout and run the lookups below.
     */
    public static TextView getMerchantId(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.merchantId;
	}

	public static TextView getMerchantName(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.merchantName;
	}

	public static TextView getMerchantMarketingName(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.merchantMarketingName;
	}

	public static TextView getAccountStatus(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.accountStatus;
	}

	public static TextView getAccountActivatedDate(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.accountActivatedDate;
	}

	public static TextView getSettlementStatus(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.settlementStatus;
	}

	public static TextView getSettlementType(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.settlementType;
	}

	public static TextView getBankAccountNumber(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.bankAccountNumber;
	}

	public static TextView getBankName(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.bankName;
	}

	public static TextView getBankIfscCode(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.bankIfscCode;
	}

	public static TextView getSettlementMode(BankAccountDetailsFragment bankAccountDetailsFragment) {
		return bankAccountDetailsFragment.settlementMode;
	}

	/**
	 * The method is final, so a subclass cannot reorder the lookups and the task start.
	 */
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Get account bank details
        View rootView = inflater.inflate(R.layout.bank_account_details, container, false);
        merchantId=(TextView)rootView.findViewById(R.id.merchantId);
        merchantName=(TextView)rootView.findViewById(R.id.merchantName);
        merchantMarketingName=(TextView)rootView.findViewById(R.id.merchantMarketingName);
        accountStatus=(TextView)rootView.findViewById(R.id.accountStatus);
        // Several layout ids do not follow the field names (accountActvdDate, bank_ac_no,
        // bank_ifsc_code), so renaming a field leaves its view id unchanged.
        accountActivatedDate=(TextView)rootView.findViewById(R.id.accountActvdDate);
        settlementStatus=(TextView)rootView.findViewById(R.id.settlementStatus);
        settlementType=(TextView)rootView.findViewById(R.id.settlementType);
        bankAccountNumber=(TextView)rootView.findViewById(R.id.bank_ac_no);
        bankName=(TextView)rootView.findViewById(R.id.bank_name);
        bankIfscCode=(TextView)rootView.findViewById(R.id.bank_ifsc_code);
        settlementMode=(TextView)rootView.findViewById(R.id.settlementMode);
        // Start AsyncTask to get bank account details
        new BankAccountDetailsTask(this, (byte) 0).execute("");
        // inflate was called with attachToRoot false, so this view comes back unattached and the
        // fragment framework attaches it to container.
        return rootView;
    }
    
}
