/*
 * Builds a table of card-payment tag codes, each with a name, a category and a value parser, and
 * exposes the frequently used codes as Tag constants. Each register call creates a Tag from its
 * code string, stores a TagDefinition for it in the shared TagRegistry and returns that Tag, so a
 * field and its registry entry come from one call. Registration happens once, during class
 * initialization: first the field initializers at the top, then the static block in textual order.
 */
package unnamed;

public final class EmvTags {
    /**
     * Declared before every initializer that calls register, because static initializers run in
     * textual order and register would otherwise see a null registry.
     */
    private static TagRegistry tagRegistry = new TagRegistry();
    /**
     * These three are registered by field initializers, which run before the static block, so
     * their codes are already taken when the block starts; registering e6, e1 or 48 again below
     * would throw.
     */
    public static final Tag terminalStatusChanged = register("E6", "Terminal Status Changed", TagCategory.BINARY);
    public static final Tag responseData = register("E1", "Response Data", TagCategory.BINARY);
    public static final Tag cardStatus = register("48", "Card Status", TagCategory.BINARY);

    /**
     * Blank finals: the static block must assign each exactly once, so adding a field here needs a
     * matching assignment below or the class won't compile.
     */
    public static final Tag applicationLabel;
    public static final Tag cardholderName;
    public static final Tag transactionCurrencyCode;
    public static final Tag issuerCountryCode;
    public static final Tag panSequenceNumber;
    public static final Tag transactionCurrencyExponent;
    public static final Tag fciTemplate;
    public static final Tag fixedResponseTemplate;
    public static final Tag applicationInterchangeProfile;
    public static final Tag terminalVerificationResults;
    public static final Tag transactionStatusIndicator;
    public static final Tag transactionType;
    public static final Tag amountAuthorisedNumeric;
    public static final Tag amountOtherNumeric;
    public static final Tag applicationIdentifierTerminal;
    public static final Tag applicationUsageControl;
    public static final Tag issuerApplicationData;
    public static final Tag terminalCountryCode;
    public static final Tag interfaceDeviceSerialNumber;
    public static final Tag applicationCryptogram;
    public static final Tag cryptogramInformationData;
    public static final Tag terminalCapabilities;
    public static final Tag cvmResults;
    public static final Tag applicationTransactionCounter;
    public static final Tag unpredictableNumber;
    public static final Tag issuerScriptResults;
    public static final Tag identifier;
    public static final Tag version;
    public static final Tag commandData;
    public static final Tag decisionRequired;
    public static final Tag transactionApproved;
    public static final Tag onlineAuthorisationRequired;
    public static final Tag transactionDeclined;
    public static final Tag softwareInformation;
    public static final Tag pinEntryStatus;
    public static final Tag configureTrmStage;
    public static final Tag configureApplicationSelection;
    public static final Tag keyboardData;
    public static final Tag securePrompt;
    public static final Tag numberFormat;
    public static final Tag numericData;
    public static final Tag streamOffset;
    public static final Tag streamSize;
    public static final Tag streamTimeout;
    public static final Tag fileMd5sum;
    public static final Tag p2peStatus;
    public static final Tag sredData;
    public static final Tag sredKsn;
    public static final Tag onlinePinData;
    public static final Tag onlinePinKsn;
    public static final Tag maskedTrack2;
    public static final Tag iccMaskedTrack2;
    public static final Tag transactionDate;
    public static final Tag transactionTime;

    /**
     * Declared apart from the others but assigned the same way, near the end of the static block.
     */
    public static final Tag batteryStatus;

    /**
     * Four-argument form: keeps both names and the given parser, but always records
     * TagCategory.BINARY, e.g. the TVR entry has parser TagFormat.TVR and category BINARY.
     */
    private static Tag register(String str, String name,
            String description, TagValueParser decoder) {
        Tag tag = Tag.of(str);
        tagRegistry.putEntry(tag, new TagDefinition(name, description, decoder, TagCategory.BINARY));
        return tag;
    }
    /**
     * Three-argument form: no long name, the TagFormat.RAW parser and the caller's category.
     */
    private static Tag register(String str, String name, TagCategory tagCategory) {
        Tag tag = Tag.of(str);
        tagRegistry.putEntry(tag, new TagDefinition(name, null, TagFormat.RAW, tagCategory));
        return tag;
    }

    static {
        // A duplicate code anywhere below makes putEntry throw IllegalArgumentException; during
        // class initialization that surfaces as ExceptionInInitializerError and leaves EmvTags
        // unusable for the rest of the run.
        register("4F", "AID", TagCategory.BINARY);
        // TEXT is used only for label-like values: 50, 5f20, 5f2d, 8a, 9f12, 9F1C and 9f1f.
        applicationLabel = register("50", "Application Label", TagCategory.TEXT);
        register("57", "Track 2 Equivalent Data", TagCategory.BINARY);
        register("5a", "Application Primary Account Number (PAN)", TagCategory.BINARY);
        // The table mixes one-, two- and three-byte codes, e.g. 50, 5f20 and dfa202.
        cardholderName = register("5f20", "Cardholder Name", TagCategory.TEXT);
        register("5f2d", "Language Preference", TagCategory.TEXT);
        register("5f24", "Application Expiration Date", TagCategory.BINARY);
        register("5f25", "Application Effective Date", TagCategory.BINARY);
        // Currency and country codes are kept as fields but stored as plain BINARY entries with
        // the RAW parser.
        transactionCurrencyCode = register("5f2a", "Transaction Currency Code", TagCategory.BINARY);
        issuerCountryCode = register("5f28", "Issuer Country Code", TagCategory.BINARY);
        register("5f30", "Service Code", TagCategory.BINARY);
        panSequenceNumber = register("5f34", "Application Primary Account Number (PAN) Sequence Number", TagCategory.BINARY);
        transactionCurrencyExponent = register("5f36", "Transaction Currency Exponent", TagCategory.BINARY);

        // Templates 61, 70 and 77 are registered without fields; 6f is also exposed as
        // fciTemplate.
        register("61", "Application Template", TagCategory.BINARY);
        fciTemplate = register("6f", "FCI Template", TagCategory.BINARY);
        register("70", "Read Record response", TagCategory.BINARY);
        register("77", "Response Message Template Format 2", TagCategory.BINARY);
        // Tag 80 gets a dedicated FixedResponseDecoder instance instead of a TagFormat parser.
        fixedResponseTemplate = register("80", "Fixed response template", "Fixed response template", new FixedResponseDecoder());
        register("81", "Amount, Authorised (Binary", TagCategory.BINARY);
        // From here the four-argument form attaches a TagFormat parser; each of these entries
        // still gets category BINARY.
        applicationInterchangeProfile = register("82", "AIP", "Application Interchange Profile", TagFormat.AIP);
        register("84", "DF Name", TagCategory.BINARY);
        register("86", "Issuer Script Command", TagCategory.BINARY);
        register("87", "Application Priority Indicator", TagCategory.BINARY);
        register("88", "SFI", TagCategory.BINARY);
        register("8a", "Authorisation Response Code", TagCategory.TEXT);
        // TagFormat.DOL is shared by 8c, 8d, 9f38 and 9f49, and also by 9a and 9f21 near the end.
        register("8c", "CDOL 1", "Card Risk Management Data Object List", TagFormat.DOL);
        register("8d", "CDOL 2", "Card Risk Management Data Object List 2 (CDOL2)", TagFormat.DOL);
        // Codes mix upper and lower case, e.g. 8E and 9F1C; the duplicate check compares
        // HexUtil.normalize of each code, not the raw string.
        register("8E", "CVM List", "Cardholder Verification Method List", TagFormat.CVM_LIST);
        register("8f", "Certification Authority Public Key Index", TagCategory.BINARY);
        register("90", "Issuer Public Key Certificate", TagCategory.BINARY);
        register("92", "Issuer Public Key Remainder", TagCategory.BINARY);
        register("93", "Signed Static Application Data", TagCategory.BINARY);
        register("94", "AFL", "Application File Locator", TagFormat.AFL);
        // TVR and TSI are both exposed as fields, and each has its own TagFormat parser.
        terminalVerificationResults = register("95", "TVR", "Terminal Verification Results", TagFormat.TVR);
        register("97", "Transaction Certificate Data Object List (TDOL)", TagCategory.BINARY);
        transactionStatusIndicator = register("9b", "TSI", "Transaction Status Indicator", TagFormat.TSI);
        transactionType = register("9c", "Transaction Type", TagCategory.BINARY);
        // 9c00, 9c01 and 9c09 are registered as their own entries next to 9c; none of them is a
        // field.
        register("9c00", "Transaction Information Status sale", TagCategory.BINARY);
        register("9c01", "Transaction Information Status cash", TagCategory.BINARY);
        register("9c09", "Transaction Information Status cashback", TagCategory.BINARY);

        // Of 9f01 to 9f09, only 9f02, 9f03, 9f06 and 9f07 are kept as fields.
        register("9f01", "Acquirer Identifier", TagCategory.BINARY);
        amountAuthorisedNumeric = register("9f02", "Amount, Authorised (Numeric)", TagCategory.BINARY);
        amountOtherNumeric = register("9f03", "Amount, Other (Numeric)", TagCategory.BINARY);
        register("9f04", "Amount, Other (Binary)", TagCategory.BINARY);
        register("9f05", "Application Discretionary Data", TagCategory.BINARY);
        applicationIdentifierTerminal = register("9f06", "Application Identifier (AID) - terminal", TagCategory.BINARY);
        applicationUsageControl = register("9f07", "Application Usage Control", TagCategory.BINARY);
        register("9f08", "ICC Application Version Number", TagCategory.BINARY);
        register("9f09", "Term Application Version Number", TagCategory.BINARY);

        register("9f0b", "Cardholder Name Extended", TagCategory.BINARY);
        register("9f0d", "Issuer Action Code - Default", TagCategory.BINARY);
        register("9f0e", "Issuer Action Code - Denial", TagCategory.BINARY);
        register("9f0f", "Issuer Action Code - Online", TagCategory.BINARY);
        // 9f10 is the other entry with its own decoder class, IssuerAppDataDecoder.
        issuerApplicationData = register("9f10", "issuer application data", "Issuer Application Data", new IssuerAppDataDecoder());

        register("9f11", "Issuer Code Table Index", TagCategory.BINARY);
        register("9f12", "Application Preferred Name", TagCategory.TEXT);
        register("9f13", "Last Online Application Transaction Counter (ATC) Register", TagCategory.BINARY);
        register("9f14", "Lower Consecutive Offline Limit", TagCategory.BINARY);
        register("9f17", "Personal Identification Number (PIN) Try Counter", TagCategory.BINARY);

        // Terminal-side codes 9f1a and 9f1e are fields, while 9F1C is stored as TEXT.
        terminalCountryCode = register("9f1a", "Terminal Country Code", TagCategory.BINARY);
        register("9f1b", "Terminal Floor Limit", TagCategory.BINARY);
        register("9F1C", "Terminal ID", TagCategory.TEXT);
        interfaceDeviceSerialNumber = register("9f1e", "Interface Device Serial Number", TagCategory.BINARY);
        register("9f1f", "Track 1 Discretionary Data", TagCategory.TEXT);
        register("9f20", "Track 2 Discretionary Data", TagCategory.BINARY);
        register("9f23", "Upper Consecutive Offline Limit", TagCategory.BINARY);
        // 9f26 and 9f27 are exposed as fields; the 9f2d to 9f2f key entries are not.
        applicationCryptogram = register("9f26", "Application Cryptogram", TagCategory.BINARY);
        cryptogramInformationData = register("9f27", "Cryptogram Information Data", TagCategory.BINARY);
        register("9f2d", "ICC PIN Encipherment Public Key Certificate", TagCategory.BINARY);
        register("9f2e", "ICC PIN Encipherment Public Key Exponent", TagCategory.BINARY);
        register("9f2f", "ICC PIN Encipherment Public Key Remainder", TagCategory.BINARY);


        register("9f32", "Issuer Public Key Exponent", TagCategory.BINARY);
        terminalCapabilities = register("9f33", "Terminal Capabilities", TagCategory.BINARY);
        cvmResults = register("9f34", "CVM Results", "Cardholder Verification Method (CVM) Results", TagFormat.CVM_RESULTS);
        register("9f35", "Terminal Type", TagCategory.BINARY);
        // 9f36 is the only entry registered with TagCategory.NUMERIC.
        applicationTransactionCounter = register("9f36", "Application Transaction Counter (ATC)", TagCategory.NUMERIC);
        unpredictableNumber = register("9f37", "Unpredictable Number", TagCategory.BINARY);
        register("9f38", "PDOL", "Processing Options Data Object List (PDOL)", TagFormat.DOL);

        register("9f3b", "Application Reference Currency", TagCategory.BINARY);
        register("9f40", "Terminal Capabilities Add'l", TagCategory.BINARY);

        register("9f42", "Application Currency Code", TagCategory.BINARY);
        register("9f43", "Application Reference Currency Exponent", TagCategory.BINARY);
        register("9f44", "Application Currency Exponent", TagCategory.BINARY);

        register("9f46", "ICC Public Key Certificate", TagCategory.BINARY);
        register("9f47", "ICC Public Key Exponent", TagCategory.BINARY);
        register("9f48", "ICC Public Key Remainder", TagCategory.BINARY);
        register("9f49", "DDOL", "Dynamic Data Authentication Data Object List", TagFormat.DOL);
        register("9f4a", "Static Data Authentication Tag List", TagCategory.BINARY);
        register("9f4b", "Signed Dynamic Application Data", TagCategory.BINARY);
        register("9f4c", "ICC Dynamic Number", TagCategory.BINARY);
        // 9f5b is exposed as issuerScriptResults; the 9f3b to 9f4c entries above it are not.
        issuerScriptResults = register("9f5b", "Issuer Script Results", TagCategory.BINARY);
        // Of the a5 to df7f entries, only df0d and df7f are kept as fields.
        register("a5", "FCI Proprietary Template", TagCategory.BINARY);
        register("bf0c", "File Control Information (FCI) Issuer Discretionary Data", TagCategory.BINARY);
        register("c0", "Decision", TagCategory.BINARY);
        register("c2", "Acquirer Index", TagCategory.BINARY);
        register("c3", "Status Code", TagCategory.BINARY);
        register("c4", "Status Text", TagCategory.BINARY);
        register("c5", "PIN Retry Counter", TagCategory.BINARY);
        identifier = register("df0d", "Identifier", TagCategory.BINARY);
        register("df28", "Cardholder Verification Status", TagCategory.BINARY);
        version = register("df7f", "Version", TagCategory.BINARY);

        // e0 and e2 to e5 are registered here; e1 and e6 were already taken by field initializers
        // at the top, so they must not appear in this block.
        commandData = register("e0", "Command Data", TagCategory.BINARY);
        decisionRequired = register("e2", "Decision Required", TagCategory.BINARY);
        transactionApproved = register("e3", "Transaction Approved", TagCategory.BINARY);
        onlineAuthorisationRequired = register("e4", "Online Authorisation Required", TagCategory.BINARY);
        transactionDeclined = register("e5", "Transaction Declined", TagCategory.BINARY);
        // ed is registered without a field, while ef is exposed as softwareInformation.
        register("ed", "Configuration Information", TagCategory.BINARY);
        softwareInformation = register("ef", "Software Information", TagCategory.BINARY);
        register("ff0d", "Terminal Action Code DEFAULT", TagCategory.BINARY);
        register("ff0e", "Terminal Action Code OFFLINE", TagCategory.BINARY);
        register("ff0f", "Terminal Action Code ONLINE", TagCategory.BINARY);
        // Three-byte dfa2 codes; dfa209 Battery Data is a separate code from DFA20A, which is
        // registered further down as batteryStatus.
        register("dfa201", "PIN Digit Status", TagCategory.BINARY);
        pinEntryStatus = register("dfa202", "PIN Entry Status", TagCategory.BINARY);
        configureTrmStage = register("dfa203", "Configure TRM Stage", TagCategory.BINARY);
        configureApplicationSelection = register("dfa204", "Configure Application Selection", TagCategory.BINARY);
        keyboardData = register("dfa205", "Keyboard Data", TagCategory.BINARY);
        securePrompt = register("dfa206", "Secure Prompt", TagCategory.BINARY);
        numberFormat = register("dfa207", "Number Format", TagCategory.BINARY);
        numericData = register("dfa208", "Numeric Data", TagCategory.BINARY);
        register("dfa209", "Battery Data", TagCategory.BINARY);
        // The four dfa3 stream codes are all exposed as fields.
        streamOffset = register("dfa301", "Stream Offset", TagCategory.BINARY);
        streamSize = register("dfa302", "Stream Size", TagCategory.BINARY);
        streamTimeout = register("dfa303", "Stream timeout", TagCategory.BINARY);
        fileMd5sum = register("dfa304", "File md5sum", TagCategory.BINARY);

        // All dfae codes except dfae5A are exposed as fields.
        p2peStatus = register("dfae01", "P2PE Status", TagCategory.BINARY);
        sredData = register("dfae02", "SRED Data", TagCategory.BINARY);
        sredKsn = register("dfae03", "SRED KSN", TagCategory.BINARY);
        onlinePinData = register("dfae04", "Online PIN Data", TagCategory.BINARY);
        onlinePinKsn = register("dfae05", "Online PIN KSN", TagCategory.BINARY);
        maskedTrack2 = register("dfae22", "Masked Track 2", TagCategory.BINARY);
        iccMaskedTrack2 = register("dfae57", "ICC Masked Track 2", TagCategory.BINARY);
        register("dfae5A", "Masked PAN", TagCategory.BINARY);

        // None of the dfdf entries has a field.
        register("dfdf00", "Transaction Info Status bits", TagCategory.BINARY);
        register("dfdf01", "Revoked certificates list", TagCategory.BINARY);
        register("dfdf02", "Online DOL", TagCategory.BINARY);
        register("dfdf03", "Referral DOL", TagCategory.BINARY);
        register("dfdf04", "ARPC DOL", TagCategory.BINARY);
        register("dfdf05", "Reversal DOL", TagCategory.BINARY);
        register("dfdf06", "AuthResponse DO", TagCategory.BINARY);
        register("dfdf09", "PSE Directory", TagCategory.BINARY);
        register("dfdf10", "Threshold Value for Biased Random Selection", TagCategory.BINARY);
        register("dfdf11", "Target Percentage for Biased Random Selection", TagCategory.BINARY);
        register("dfdf12", "Maximum Target Percentage for Biased Random Selection", TagCategory.BINARY);
        register("dfdf13", "Default CVM", TagCategory.BINARY);
        register("dfdf16", "Issuer script size limit", TagCategory.BINARY);
        register("dfdf17", "Log DOL", TagCategory.BINARY);

        // e001 is a separate code from e0, which is registered above as commandData.
        register("e001", "Partial AID Selection Allowed", TagCategory.BINARY);

        // Transaction date and time use the four-argument form, so they carry the short names TD
        // and TT, the DOL parser and category BINARY.
        transactionDate = register("9a", "TD", "Transaction Date", TagFormat.DOL);
        transactionTime = register("9f21", "TT", "Transaction Time", TagFormat.DOL);


        // The registry keys entries by code in a HashMap, so order within this block only decides
        // which of two duplicates throws.
        batteryStatus = register("DFA20A", "battery status", TagCategory.BINARY);
        register("DFA101", "pin digits", TagCategory.BINARY);
        register("DE055", "Atos Custom Tag", TagCategory.BINARY);
        // 71, 72 and 91 are registered late but are ordinary entries without fields.
        register("71", "Issuer Script Template 1", TagCategory.BINARY);
        register("72", "Issuer Script Template", TagCategory.BINARY);
        register("91", "Issuer Authentication Data", TagCategory.BINARY);

        // TRACKS -------------------------
        register("5F21", "Track 1", TagCategory.BINARY);
        // 5F22 and 5F23 follow 5F21 as plain BINARY entries without fields.
        register("5F22", "Track 2", TagCategory.BINARY);
        register("5F23", "Track 3", TagCategory.BINARY);

    }
}
