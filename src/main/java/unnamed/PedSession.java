/*
 * Drives a card reader with a PIN pad over a pair of byte streams. Each operation writes a command
 * built by ApduCommands to output; readResponse then rebuilds the reply from framed packets read
 * byte by byte, and the reply data is parsed as a TLV tree that findTlv and findTlvs search.
 * performTransaction chains log removal, a battery check, a reset that loads terminal details, the
 * P2PE status and card detection, then runs the EMV flow for an inserted chip or checks the
 * service code of a swipe. readSwipe or continueTransaction completes the card side from the state
 * left behind, mainly cardTlvs and hostRequest. Most failures are caught and stored in error
 * rather than thrown, and commands and replies are appended to logs.
 */
package unnamed;

import com.raltevan.sdk.miura.errorHandling.ErrorsEnum;
import com.raltevan.sdk.miura.errorHandling.NoTlvsFoundException;
import com.raltevan.sdk.miura.errorHandling.TLVParseException;
import com.raltevan.sdk.miura.errorHandling.TimeoutException;
import com.raltevan.sdk.miura.logging.LogsEnum;
import com.raltevan.sdk.miura.request.HostRequest;
import com.raltevan.sdk.miura.response.PEDResponse;
import com.raltevan.sdk.miura.response.TerminalInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one session with the reader. All methods share the same input and output streams, and each
 * one expects the next reply to answer its own command. A reply left unread by one call would be
 * taken by the next, so calls on one session have to run one after another.
 */
public final class PedSession {
    /**
     * These shared static formats turn terminalInfo's date into the yyMMdd and HHmmss text that
     * runEmvFlow sends. They also parse the twelve digits that readDateTime joins back into a
     * date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyMMddHHmmss");
    /**
     * How long the reader may stay silent before a read gives TimeoutException.
     */
    private static final long READ_TIMEOUT_MS = 30000;
    /**
     * Set when the reader answers the start of a chip transaction with status 9F 28, or when card
     * detection returns type 3 for an inserted card. Callers read it through getUnsupportedCard,
     * and performTransaction checks it right after runEmvFlow.
     */
    private boolean unsupportedCard;
    /**
     * Becomes true only in runEmvFlow's decision-required branch, when the application usage
     * control allows cashback. Nothing in this class sets it back to false.
     */
    private boolean cashbackAccepted;
    /**
     * Holds the last failure recorded by any step. Each failing step replaces the previous value
     * and nothing here resets it to null, so a reused session still reports an older error until a
     * newer one overwrites it.
     */
    private Encodable error;
    /**
     * Holds the three-digit service code that performTransaction pulls from the swiped masked
     * track. It stays null when the track does not match the pattern in extractServiceCode.
     */
    private String serviceCode;
    /**
     * logCommand appends to this list after commands and readResponse appends after each reply.
     * getLogs hands out this same list, not a copy.
     */
    private final List<LogEntry> logs = new ArrayList<>();//logs
    /**
     * Refilled with the card-status reply tree when runChipTransaction ends on a swipe.
     * performTransaction and readSwipe look up the masked track, SRED data and KSN in it, so it is
     * empty until a swipe has been seen.
     */
    private final List<TlvElement> cardTlvs = new ArrayList<>();//card data
    /**
     * Collects amount, track, ICC, PIN and outcome flags across the calls of one transaction.
     * getHostRequest returns this same object, so later calls keep changing what a caller already
     * holds.
     */
    private final HostRequest hostRequest = new HostRequest();
    /**
     * loadTerminalInfo fills in the serial number and the software names and versions, and
     * readDateTime fills in the clock. runEmvFlow reads the date from it.
     */
    private final TerminalInfo terminalInfo = new TerminalInfo();//to hold terminal data
    /**
     * readByte consumes the reader's replies one byte at a time. Every command method reads from
     * this stream right after writing to output.
     */
    private final InputStream input;
    private final OutputStream output;
    /**
     * performTransaction requires twelve characters here. runEmvFlow and readSwipe turn the value
     * from hex text into bytes for the amount tag, so "000000001000" becomes the six bytes 00 00
     * 00 00 10 00. It is null when the two-argument constructor is used.
     */
    private String amount;
    /**
     * When true, runChipTransaction ends its wait only on a swipe. performTransaction then accepts
     * a swiped chip card as a fallback swipe instead of asking for the card to be inserted.
     */
    private boolean fallback;
    /**
     * When true, the online-authorisation branch of runEmvFlow and both paths of readSwipe ask for
     * a tip before showing "Request Processing..".
     */
    private boolean tipAllowed;
    /**
     * Adds the TRM-stage tag to the start-transaction command, and makes the decision-required
     * branch end without the cashback eligibility check.
     */
    private boolean cashbackEnabled;


    //Simple constructor
    public PedSession(InputStream input, OutputStream output) {
        // Leaves amount null and every flag false. performTransaction on such a session stops at
        // the amount check with a NullPointerException that is only printed, after the battery,
        // reset and P2PE steps have already run.
        this.input = input;
        this.output = output;
    }

    /**
     * The public constructors that take an amount chain to this one and then set their own flags.
     */
    private PedSession(InputStream input, OutputStream output, String amount) {
        this.input = input;
        this.output = output;
        this.amount = amount;
    }

    //Fallback is always disabled here
    public PedSession(InputStream input, OutputStream output, String amount, boolean fallback) {
        this(input, output, amount);
        this.fallback = false;
    }

    public PedSession(InputStream input, OutputStream output, String amount, boolean fallback, String cashbackAmount) {
        this(input, output, amount);
        // The cashback amount goes straight to hostRequest, and a non-empty value makes runEmvFlow
        // add the TRM-stage tag. This is the only public constructor that stores the caller's
        // fallback value.
        this.fallback = fallback;
        hostRequest.setCashbackAmount(cashbackAmount);
    }

    public PedSession(InputStream input, OutputStream output, String amount, boolean fallback, boolean tipAllowed) {
        this(input, output, amount);
        this.fallback = false;
        // Fallback stays off and tipAllowed enables the tip prompt in the approval paths.
        this.tipAllowed = tipAllowed;
    }

    public PedSession(InputStream input, OutputStream output, String amount, boolean fallback, boolean promptForCashback, boolean tipAllowed ) {
        this(input, output, amount);
        this.fallback = false;
        this.tipAllowed = false;
        // Turns on cashbackEnabled and leaves fallback and tips off.
        cashbackEnabled = true;
    }

    /**
     * Asks the reader for a numeric entry and stores it as the tip only when it reads as a decimal
     * amount with at most two places, such as "5" or "12.50" but not "1.234". A cancel status (9F
     * 41), a rejected entry or any other failure only records error, and the calling flow carries
     * on afterwards.
     */
    private void promptForTip() {    //to run tip
        try {
            List<TlvElement> elements = new ArrayList<>();
            elements.add(TlvElement.ofBytes(EmvTags.securePrompt, new byte[] {
                    0,
                    0,
                    0,
                    45,
                    0,
                    0
            }));
            elements.add(TlvElement.ofBytes(EmvTags.numberFormat, new byte[] {
                    6,
                    2
            }));
            // Both prompt tags are wrapped in one command-data template, which getNumericData
            // sends.
            TlvElement commandElement = TlvElement.ofChildren(EmvTags.commandData, elements);
            byte[] commandData = commandElement.encode();
            output.write(ApduCommands.getNumericData(commandData).bytes);
            logCommand();
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                // The entry comes back as text in the numeric-data tag, which findTlv looks up
                // among the children of the first reply element.
                List<TlvElement> tlvs = TlvElement.parseBytes(response.getData(), true);
                String tipAmount = new String(findTlv(tlvs, EmvTags.numericData).getValue());
                // A rejected entry leaves the tip unset in hostRequest and records the validation
                // error.
                if (tipAmount.matches("^[0-9]+(\\.[0-9]{1,2})?$"))
                    hostRequest.setTipAmount(tipAmount);
                else
                    error = new PedError(ErrorsEnum.tip_validaiton_exception.getMessage());
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x41))
                error = new CancelledError(ErrorsEnum.chip_transaction_user_cancelled.getMessage());
            else
                error = new PedError(ErrorsEnum.tip_transaction.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            // Every catch branch below records the same tip error and prints the stack trace,
            // whatever went wrong.
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.tip_transaction.getMessage());
            e.printStackTrace();
        }
    }

    // Returns 1 for a chip card, 2 for a swiped card, 3 for an unsupported chip card, 0 otherwise
    private int runChipTransaction(byte type, byte subType, byte application, String promptText) {
        // Shows promptText, asks the reader for card-status events and blocks until one of them
        // decides the card type. tlvs is declared outside the try so the swipe path after it can
        // keep the reply that ended the wait.
        List<TlvElement> tlvs;
        try {
            // Show prompt
            output.write(ApduCommands.createDisplayText(promptText.getBytes()).bytes);
            logCommand();
            PEDResponse response;
            // Unsolicited replies and failed statuses are skipped until a solicited 9000
            // acknowledges the display. Each read still gives up after READ_TIMEOUT_MS of silence,
            // and the catch below turns that into 0.
            while (true) {
                response = readResponse();

                if (response.isSolicited() && isSuccess(response.getSw1(), response.getSw2())) {
                    break;
                }
            }

            // No separate read follows this command or the card-status request. The loop below
            // takes their replies and acts only on replies that hold a cardStatus or keyboardData
            // element.
            output.write(ApduCommands.getSystemLogPage().bytes);
            logCommand();

            // Also need to poll for a card status
            output.write(ApduCommands.cardStatus(HexUtil.bytesToHex(EmvTags.cardStatus.code).getBytes(), (byte) 29).bytes);
            // The request carries the cardStatus tag as hex text plus the value 29. The loop below
            // waits for the replies to it.
            logCommand();

            while (true) {
                response = readResponse();
                // Replies without data are ignored, so the loop ends only on a card event, an ESC
                // key or an exception such as a read timeout.
                if (response.getData() != null && response.getData().length > 0) {
                    tlvs = TlvElement.parseBytes(response.getData(), true);

                    if (findTlv(tlvs, EmvTags.cardStatus) != null) {
                        // if a card is inserted
                        byte ctStatus = findTlv(tlvs, EmvTags.cardStatus).getValue()[0];
                        // ctStatus is the first value byte and cbStatus the second. Both are
                        // signed, so a byte of 0x80 or more counts as not above zero.
                        byte cbStatus = findTlv(tlvs, EmvTags.cardStatus).getValue()[1];

                        // So need to check if card is inserted, or if swiped.
                        if ((ctStatus > 0 || cbStatus > 0) && !fallback) {
                            // Without fallback: ctStatus 3 with cbStatus 0 gives 1, and ctStatus 1
                            // or 2 with cbStatus 0 gives 3. Any cbStatus above 0 leaves the loop
                            // and the method returns 2, even when a card is also inserted.
                            int cardType = 0;
                            if (ctStatus > 0)
                                cardType = ctStatus < 3 ? 3 : 1;

                            if (cbStatus > 0)
                                break;   //swiped
                            return cardType;
                        } else if (cbStatus > 0 && fallback) {
                            // With fallback, an inserted card alone never ends the wait; only a
                            // swipe does, and it gives 2.
                            break;   //Fallback and swipe
                        } else if (ctStatus == 3 && cbStatus == 7)
                            return 0;
                    }
                    if (findTlv(tlvs, EmvTags.keyboardData) != null) {
                        // Any keyboardData element records the cancelled error before the key is
                        // checked. Only ESC (0x1B) shows the cancel text and returns 0; other keys
                        // keep the wait going.
                        error = new PedError(ErrorsEnum.chip_transaction_user_cancelled.getMessage());
                        if (findTlv(tlvs, EmvTags.keyboardData).getValue()[0] == 0x1b) {// ESC from user
                            output.write(ApduCommands.createDisplayText("Transaction Cancelled".getBytes()).bytes);
                            // The pause keeps the cancel text on screen before its acknowledgement
                            // is read.
                            Thread.sleep(2000);
                            logCommand();
                            readResponse();
                            return 0;
                        }
                    }
                } 
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // Every catch below records wait_for_card_status and returns 0, so the caller cannot
            // tell a timeout from a parse failure.
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
            return 0;
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
            return 0;
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
            return 0;
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
            return 0;
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
            return 0;
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
            return 0;
        }
        // A swiped card: keep its data for the swipe flow
        try {
            // Clearing first means cardTlvs holds only the reply from this swipe, which is where
            // the later lookups of the masked track, SRED data and KSN search.
            cardTlvs.clear();
            cardTlvs.addAll(tlvs);
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.wait_for_card_status.getMessage());
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * Builds a string of length '0' characters for left padding; zero or a negative length gives
     * "". For example, offset 0x3200 becomes "3200", and zeros(2) turns it into "003200". Hex text
     * that is already six digits or longer is left as it is.
     */
    private static String zeros(int length) {
        String zeros = "";
        for (int i = 0; i < length; i++) {
            zeros += "0";
        }
        return zeros;
    }

    /**
     * Follows a tag path down nested TLVs and returns every element at the end of it, across all
     * matching branches. For the path {responseData, softwareInformation} it keeps each
     * constructed top-level responseData element and collects all softwareInformation children of
     * each. An empty path or empty list returns null, not an empty list. Any exception, including
     * the one from adding such a null in a recursive step, becomes NoTlvsFoundException.
     */
    private List<TlvElement> findTlvs(List<TlvElement> tlvList, Tag[] pathToTlv) throws NoTlvsFoundException {
        ArrayList<TlvElement> returnTlvList = new ArrayList<>();
        try {
            if (pathToTlv.length == 0 || tlvList.isEmpty())
                return null;

            Tag tag = pathToTlv[0];
            Tag[] tagPathRemaining = Arrays.copyOfRange(pathToTlv, 1, pathToTlv.length);
            for (TlvElement tlv : tlvList) {
                // Tags are compared through their hex text, which matches exactly when the tag
                // bytes match.
                if (HexUtil.bytesToHex(tlv.tag.code).equals(HexUtil.bytesToHex(tag.code))) {
                    // A matching primitive element is dropped while path steps remain, because it
                    // has no children to search.
                    if (tagPathRemaining.length > 0 && tlv instanceof TlvConstructed) {
                        returnTlvList.addAll(findTlvs(((TlvConstructed) tlv).elements, tagPathRemaining));
                    } else if (tagPathRemaining.length == 0) {
                        returnTlvList.add(tlv);
                    }
                }
            }
        } catch (Exception e) {
            throw new NoTlvsFoundException();
        }
        return returnTlvList;
    }

    // Searches only the children of the first element
    private static TlvElement findTlv(List<TlvElement> tlvs, Tag tag) throws NoTlvsFoundException {
        // Returns the first child of the first element whose tag bytes equal tag's, or null when
        // the list is empty or no child matches. The first element must be constructed; otherwise
        // the cast fails and NoTlvsFoundException is thrown. Callers that call getValue() directly
        // on the result turn a missing tag into a NullPointerException, which their own catch
        // blocks record.
        try {
            Iterator<TlvElement> iterator = tlvs.iterator();
            if (iterator.hasNext()) {
                for (TlvElement e : ((TlvConstructed) iterator.next()).elements) {
                    if (Arrays.equals(e.tag.code, tag.code)) {
                        return e;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            throw new NoTlvsFoundException();
        }
    }

    /**
     * Appends the element's encoded form to bytes when the tag is present and skips it silently
     * when absent. The stream therefore holds only the tags the reply carried, in the order of the
     * calls.
     */
    private static void appendTlv(List<TlvElement> tlvs, ByteArrayOutputStream bytes, Tag tag) throws NoTlvsFoundException, IOException {
        TlvElement element = findTlv(tlvs, tag);
        if (element != null) {
            bytes.write(element.encode());
        }
    }

    /**
     * Each byte is masked with 0xFF because Java bytes are signed: 0x90 arrives as -112 and would
     * never equal the int 0x90 without the mask.
     */
    private static boolean isSuccess(byte sw1, byte sw2) {
        return (sw1 & 0xFF) == 0x90 && (sw2 & 0xFF) == 0x00;
    }

    /**
     * Compares sw1 with 0x9F and sw2 with esw2; every caller passes 0x9F as esw1. The mask works
     * as in isSuccess, so esw2 values above 0x7F, such as 0xE0, can match.
     */
    private static boolean hasStatus(byte sw1, byte sw2, int esw1, int esw2) {
        return (sw1 & 0xFF) == 0x9F && (sw2 & 0xFF) == esw2;
    }

    /**
     * Sends one card-status request and returns the status bytes from the reply's cardStatus
     * element. It returns null with error set when the status is not 9000 or the reply cannot be
     * read. The detailed decoding of card events happens in runChipTransaction.
     */
    private byte[] readCardStatus(byte cardReader) {
        try {
            output.write(ApduCommands.cardStatus(HexUtil.bytesToHex(EmvTags.cardStatus.code).getBytes(), (byte) 1).bytes);
            logCommand();
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                List<TlvElement> tlvs = TlvElement.parseBytes(response.getData(), true);
                // A reply without a cardStatus element makes findTlv return null, and getValue
                // then throws into the NullPointerException catch.
                return findTlv(tlvs, EmvTags.cardStatus).getValue();
            } else {
                error = new PedError(ErrorsEnum.card_status.getMessage());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.card_status.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.card_status.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.card_status.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.card_status.getMessage());
            e.printStackTrace();
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.card_status.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.card_status.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.card_status.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses a final chip reply and copies card data into hostRequest in a fixed order: masked
     * track, ICC data, SRED track and KSN, cardholder name, then the online PIN block and its KSN.
     * Failures before the last try record generate_host_request_for_chip and return. The items
     * wrapped in their own empty catch are optional, and their absence is ignored.
     */
    private void populateHostRequest(byte[] finalResponseData) {
        List<TlvElement> tlvs;
        try {
            // iccData becomes the concatenation of the encoding of each tag found, in the order of
            // the appendTlv calls below. A tag the reply lacks adds nothing.
            ByteArrayOutputStream iccData = new ByteArrayOutputStream();
            // find the card tags and add to hr
            tlvs = TlvElement.parseBytes(finalResponseData, true);
            try {
                // When the masked track is absent, the empty catch leaves whatever value
                // hostRequest already had.
                hostRequest.setMaskedTrack(HexUtil.bytesToHex(findTlv(tlvs, EmvTags.iccMaskedTrack2).getValue()));//card details
            } catch (Exception e) {
            }
            // EMV data fields
            appendTlv(tlvs, iccData, EmvTags.applicationInterchangeProfile);
            appendTlv(tlvs, iccData, EmvTags.terminalVerificationResults);
            appendTlv(tlvs, iccData, EmvTags.transactionDate);
            appendTlv(tlvs, iccData, EmvTags.transactionType);
            appendTlv(tlvs, iccData, EmvTags.transactionCurrencyCode);
            appendTlv(tlvs, iccData, EmvTags.terminalCapabilities);

            // Some fields may not be present; add them to the output only if found.
            try {
                appendTlv(tlvs, iccData, EmvTags.panSequenceNumber);
            } catch (Exception e) {
            }
            try {
                appendTlv(tlvs, iccData, EmvTags.cvmResults);
            } catch (Exception e) {
            }

            appendTlv(tlvs, iccData, EmvTags.amountAuthorisedNumeric);

            try {
                appendTlv(tlvs, iccData, EmvTags.amountOtherNumeric);
            } catch (Exception e) {
            }
            try {
                appendTlv(tlvs, iccData, EmvTags.issuerApplicationData);
            } catch (Exception e) {
            }
            appendTlv(tlvs, iccData, EmvTags.terminalCountryCode);

            appendTlv(tlvs, iccData, EmvTags.interfaceDeviceSerialNumber);
            appendTlv(tlvs, iccData, EmvTags.applicationCryptogram);
            // CID
            appendTlv(tlvs, iccData, EmvTags.cryptogramInformationData);
            appendTlv(tlvs, iccData, EmvTags.applicationTransactionCounter);
            appendTlv(tlvs, iccData, EmvTags.unpredictableNumber);
            try {
                appendTlv(tlvs, iccData, EmvTags.issuerScriptResults);
            } catch (Exception e) {
            }
            // The ICC data is stored before the track fields are read. If sredData or sredKsn is
            // missing, the resulting NullPointerException reaches the last catch, which records
            // the error and returns without reading PIN data. The ICC data and any track fields
            // set before the missing tag remain in hostRequest. The cardholder name is optional.
            hostRequest.setIccData(iccData.toByteArray());
            iccData.close();

            // The SRED data and KSN are stored as hex text of their value bytes.
            hostRequest.setTrack2(HexUtil.bytesToHex(findTlv(tlvs, EmvTags.sredData).getValue()));
            hostRequest.setKsn(HexUtil.bytesToHex(findTlv(tlvs, EmvTags.sredKsn).getValue()));
            try {
                // The cardholder name is also stored as hex text, not as readable characters.
                hostRequest.setCardHolderName(HexUtil.bytesToHex(findTlv(tlvs, EmvTags.cardholderName).getValue()));
            } catch (Exception e) {
            }
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.generate_host_request_for_chip.getMessage());
            e.printStackTrace();
            return;
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.generate_host_request_for_chip.getMessage());
            e.printStackTrace();
            return;
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.generate_host_request_for_chip.getMessage());
            e.printStackTrace();
            return;
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.generate_host_request_for_chip.getMessage());
            e.printStackTrace();
            return;
        }
        try {
            // Missing PIN tags are ignored. If the PIN block is present but its KSN is not, the
            // block is kept and no PIN KSN is set.
            hostRequest.setPinData(HexUtil.bytesToHex(findTlv(tlvs, EmvTags.onlinePinData).getValue()));
            hostRequest.setPinKsn(HexUtil.bytesToHex(findTlv(tlvs, EmvTags.onlinePinKsn).getValue()));
        } catch (Exception e) {
        }
    }

    /**
     * Returns the digest of the whole file, which putFile compares with the fileMd5sum the reader
     * returns after the last chunk. It returns null only if no MD5 provider is available.
     */
    private static byte[] md5(byte[] fileData) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(fileData);
            return algorithm.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the service code from track text: ';', up to nineteen digits or '*', '=', four digits,
     * three more digits, optional word characters, then '?'. The three digits are returned; a
     * track that does not match gives null.
     */
    private static String extractServiceCode(byte[] magStripe) {
        String track = new String(magStripe);
        final String PATTERN2 = "(^(;)(([0-9*]){0,19})(\\=)(\\d{4})(\\d{3})(\\w*)\\?.*$)";

        try {
            Pattern r;
            r = Pattern.compile(PATTERN2);
            Matcher m = r.matcher(track);
            if (m.matches()) {
                // Group 7 is the three digits after the four that follow '='. For
                // ";1234****5678=9912201000?", group 6 is "9912" and group 7 is "201".
                return m.group(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Starts an EMV transaction on the inserted card and handles the reader's replies until one of
     * them settles the outcome. Results are carried in hostRequest, error, unsupportedCard and
     * cashbackAccepted, and performTransaction ignores the returned boolean.
     */
    private boolean runEmvFlow() {
        try {
            List<TlvElement> tlvs = new ArrayList<>();
			
			// A non-empty cashback amount adds the TRM-stage tag with value 0x01.
			if ((hostRequest.getCashbackAmount() != null) ? hostRequest.getCashbackAmount().length() > 0 : false) {
				tlvs.add(TlvElement.ofByte(EmvTags.configureTrmStage, 0x01));
			}
			
            if (cashbackEnabled) {
                tlvs.add(TlvElement.ofByte(EmvTags.configureTrmStage, 0x01));
            }
            tlvs.add(TlvElement.ofByte(EmvTags.transactionType, 0x00));
            tlvs.add(TlvElement.ofBytes(EmvTags.amountAuthorisedNumeric, HexUtil.hexToBytes(amount)));
            tlvs.add(TlvElement.ofBytes(EmvTags.transactionCurrencyCode, new byte[] {
                    0x03,
                    0x56
            }));

            tlvs.add(TlvElement.ofByte(EmvTags.transactionCurrencyExponent, 0x02));
            // The date and time come from terminalInfo, which readDateTime sets.
            // performTransaction does not call readDateTime itself.
            tlvs.add(TlvElement.ofString(EmvTags.transactionDate, dateFormat.format(terminalInfo.getDateTime())));
            tlvs.add(TlvElement.ofString(EmvTags.transactionTime, timeFormat.format(terminalInfo.getDateTime())));
            tlvs.add(TlvElement.ofByte(EmvTags.configureApplicationSelection, 0x01));

            byte[] commandData = TlvElement.ofChildren(EmvTags.commandData, tlvs).encode();
            output.write(ApduCommands.startTransaction(commandData).bytes);
            logCommand();
            PEDResponse response;
            // Each reply is checked against the listed error statuses first. A 9000 and any status
            // not listed go on to have their data parsed.
            while (true) {
                response = readResponse();
                if (isSuccess(response.getSw1(), response.getSw2())) {
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x21)) {
                    error = new PedError(ErrorsEnum.chip_transaction_invalid_data_in_command_APDU.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x22)) {
                    error = new PedError(ErrorsEnum.chip_transaction_terminal_not_ready.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x23)) {
                    // The removed-card flag is set here and also in the empty-reply case below.
                    error = new PedError("Card removed from slot.");
                    hostRequest.setCardRemovedFromSlotFlag(true);
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x25)) {
                    // The blocked text is shown and acknowledged before the error is set, and the
                    // two-second pause keeps it visible.
                    output.write(ApduCommands.createDisplayText("Application Blocked.".getBytes()).bytes);
                    Thread.sleep(2000);
                    logCommand();
                    readResponse();
                    error = new PedError(ErrorsEnum.chip_transaction_card_blocked.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x26)) {
                    error = new PedError(ErrorsEnum.chip_transaction_transaction_already_in_progress.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x27)) {
                    error = new PedError(ErrorsEnum.chip_transaction_data_missing_from_command_APDU.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x28)) {
                    // 9F 28 also sets unsupportedCard. performTransaction checks it after this
                    // method, then fetches the system log and shows "CHIP Not Accepted.".
                    error = new PedError(ErrorsEnum.chip_transaction_unsupported_card.getMessage());
                    unsupportedCard = true;
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x2A)) {
                    error = new PedError(ErrorsEnum.chip_transaction_missing_file.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x30)) {
                    error = new PedError(ErrorsEnum.chip_transaction_ICC_read_error.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x40)) {
                    error = new PedError(ErrorsEnum.chip_transaction_invalid_issuer_public_key_hash_check_failed.getMessage());
                    return false;
                } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0x41)) {
                    error = new PedError(ErrorsEnum.chip_transaction_user_cancelled.getMessage());
                    return false;
                }// end of error status if-else ladder
                // An empty element list is handled as a card removed mid-transaction: the flag,
                // error and on-screen text are set, and the display reply is consumed.
                List<TlvElement> tlvs1 = TlvElement.parseBytes(response.getData(), true);
                if (tlvs1.isEmpty()) {
                    hostRequest.setCardRemovedFromSlotFlag(true);
                    error = new PedError("Card removed from slot.");
                    output.write(ApduCommands.createDisplayText("Card removed from slot.".getBytes()).bytes);
                    logCommand();
                    readResponse();
                    return false;
                }
                // The tag of the first element decides the branch. A reply whose tag matches none
                // of them sends the loop back to read again.
                TlvElement tlv1 = tlvs1.get(0);
                if (HexUtil.bytesToHex(tlv1.tag.code).equals(HexUtil.bytesToHex(EmvTags.onlineAuthorisationRequired.code))) {
                    // The tip is taken before the processing text, so its entry happens while the
                    // card data is still pending.
                    if (tipAllowed)
                        promptForTip();

                    // tvr is the hex text of the TVR, so five bytes 00 40 00 00 00 become
                    // "0040000000", and tvrB[1] is the second byte.
                    String tvr = HexUtil.bytesToHex(TlvElement.findElement(tlv1.getChildren(), EmvTags.terminalVerificationResults).getValue());

                    if (tvr != null) {
                        byte[] tvrB = HexUtil.hexToBytes(tvr);
                        // The expired text appears only when the second TVR byte is exactly 0x40.
                        // A byte with other bits set as well, such as 0x48, does not show it.
                        if (tvrB[1] == 0x40) {
                            output.write(ApduCommands.createDisplayText("Expired Application.".getBytes()).bytes);
                            Thread.sleep(2000);
                            logCommand();
                            readResponse();
                        }
                    }
                    // After the display acknowledgement, populateHostRequest receives the data of
                    // the reply that asked for online authorisation, because response still holds
                    // that reply.
                    hostRequest.setTransactionApproved(true);
                    output.write(ApduCommands.createDisplayText("Request Processing..".getBytes()).bytes);
                    logCommand();
                    readResponse();
                    populateHostRequest(response.getData());
                    break;
                } else if (HexUtil.bytesToHex(tlv1.tag.code).equals(HexUtil.bytesToHex(EmvTags.decisionRequired.code))) {
                    // When cashbackEnabled is false, cashback is accepted if the usage control's
                    // hex text ends in "C0", or if it ends in "80" and the terminal and issuer
                    // country codes are equal. So "FFC0" passes, "FF80" passes only with matching
                    // countries, and "FF00" records cashback_not_allowed. A missing usage control
                    // throws into the NullPointerException catch.
                    if (!cashbackEnabled) {
                        TlvElement terminalCountryCode = findTlv(tlvs1, EmvTags.terminalCountryCode);
                        TlvElement issuerCountryCode = findTlv(tlvs1, EmvTags.issuerCountryCode);
                        TlvElement applicationUsageControl = findTlv(tlvs1, EmvTags.applicationUsageControl);

                        if (HexUtil.bytesToHex(applicationUsageControl.getValue()).endsWith("C0")) {
                            cashbackAccepted = true;
                            break;
                        } else if (HexUtil.bytesToHex(applicationUsageControl.getValue()).endsWith("80") &&
                                Arrays.equals(terminalCountryCode.getValue(), issuerCountryCode.getValue())) {
                            cashbackAccepted = true;
                            break;
                        } else {
                            error = new PedError(ErrorsEnum.cashback_not_allowed.getMessage());
                        }
                    }
                    // Every decision-required reply ends the loop, whether cashback was accepted
                    // or not.
                    break;
                } else if (HexUtil.bytesToHex(tlv1.tag.code).equals(HexUtil.bytesToHex(EmvTags.transactionApproved.code))) {
                    // A direct approval copies card data the same way as the online path, but
                    // without a tip prompt or expiry check.
                    hostRequest.setTransactionApproved(true);
                    output.write(ApduCommands.createDisplayText("Request Processing..".getBytes()).bytes);
                    logCommand();
                    readResponse();
                    populateHostRequest(response.getData());
                    break;
                } else if (HexUtil.bytesToHex(tlv1.tag.code).equals(HexUtil.bytesToHex(EmvTags.transactionDeclined.code))) {
                    // A terminal decline sets both flags and shows the text, but copies no card
                    // data into hostRequest.
                    hostRequest.setTransactionApproved(false);
                    hostRequest.setTerminalDeclined(true);
                    output.write(ApduCommands.createDisplayText("Transaction Declined..".getBytes()).bytes);
                    logCommand();
                    readResponse();
                    break;
                } else if (HexUtil.bytesToHex(tlv1.tag.code).equals(HexUtil.bytesToHex(EmvTags.terminalStatusChanged.code))) {
                    // Have to check to see if PIN has been handled.
                    TlvElement pinStatus = findTlv(tlvs1, EmvTags.pinEntryStatus);
                    // A PIN status value of 0x02 gives "02" and sets the verified flag; any other
                    // value leaves it unset. Either way the loop reads the next reply.
                    if (pinStatus != null && HexUtil.bytesToHex(pinStatus.getValue()).equals("02"))
                        hostRequest.setPinVerifiedFlag(true);
                }
            }
            // Reached after any break from the loop.
            return false;

        } catch (ArrayIndexOutOfBoundsException e) {
            // Every catch below records the generic chip_transaction error.
            error = new PedError(ErrorsEnum.chip_transaction.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.chip_transaction.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.chip_transaction.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.chip_transaction.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.chip_transaction.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.chip_transaction.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reassembles one reply from one or more packets. The payload of each packet is appended while
     * bit 0x01 of its second byte is set, meaning more packets follow. The last two payload bytes
     * become SW1 and SW2, the rest becomes data, and the data is logged as hex.
     */
    private PEDResponse readResponse() throws IOException, TimeoutException {
        ByteArrayOutputStream readResponse = new ByteArrayOutputStream(); //to get output stream
        PEDResponse pedResponse = new PEDResponse();
        byte[] value;
        do {
            value = readPacket();
            // For a packet 01 00 03 AA 90 00 plus its trailing byte, LEN is 3 and the payload AA
            // 90 00 is appended; with no chaining bit, this gives data AA and status 90 00.
            readResponse.write(Arrays.copyOfRange(value, 3, (value[2] & 0xFF) + 3));
        } while ((value[1] & 0x01) != 0);  //checking if bit is placed or not with 0x01 with a bit wise AND operator
        // Only the header of the last packet decides the unsolicited flag.
        pedResponse.setSolicited(true);
        if ((value[1] & 0x40) == 0x40) {
            pedResponse.setSolicited(false);
        }
        byte[] res = readResponse.toByteArray();
        // A reply with fewer than two payload bytes throws ArrayIndexOutOfBoundsException here,
        // and the caller's catch blocks deal with it.
        pedResponse.setSw1(res[res.length - 2]);
        pedResponse.setSw2(res[res.length - 1]);
        pedResponse.setData(Arrays.copyOfRange(res, 0, res.length - 2));
        pedResponse.setLength(res.length - 2);
        byte[] buffer = pedResponse.getData();
        int bLength = pedResponse.getLength();
        logs.add(new LogEntry(LogsEnum.log_response, HexUtil.rangeToHex(buffer, 0, bLength)));
        return pedResponse;
    }

    /**
     * Reads one frame: three header bytes, the third being the payload length LEN, then LEN
     * payload bytes and one trailing byte. readResponse never copies the trailing byte. LEN is at
     * most 255, so a frame fills at most 259 of the 1024 bytes.
     */
    private byte[] readPacket() throws IOException, TimeoutException {
        byte[] value = new byte[1024];
        value[0] = readByte();
        value[1] = readByte();
        value[2] = readByte();
        // The length byte is masked because values above 0x7F are negative as a byte, so 0xFF
        // would give -1 instead of 255.
        for (int i = 0; i < (value[2] & 0xFF) + 1; i++)
            value[i + 3] = readByte();
        return value;
    }

    /**
     * Waits for the next byte. A reader that sends nothing for READ_TIMEOUT_MS, or a stream at its
     * end, gives TimeoutException.
     */
    private byte readByte() throws IOException, TimeoutException {
        // The deadline restarts for every byte, so a long reply may take more than READ_TIMEOUT_MS
        // in total as long as no single gap exceeds it.
        long deadline = System.currentTimeMillis() + READ_TIMEOUT_MS;
        while (input.available() <= 0) {
            if (System.currentTimeMillis() > deadline)
                throw new TimeoutException();
            try {
                // Polling available() every 10 ms keeps read() from blocking past the deadline.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes InterruptedIOException, which is an IOException, so
                // callers' IOException catches record it.
                throw new InterruptedIOException();
            }
        }
        return (byte) input.read();
    }

    /**
     * Appends everything ApduCommands.logEntries holds at this moment. It is called right after a
     * write, so the command just sent is logged before its reply.
     */
    private void logCommand() {
        logs.addAll(ApduCommands.logEntries);
    }

    /**
     * Sends delete-log with argument 0x01 and returns true as soon as any reply is read, whatever
     * its status. performTransaction runs it first in its chain.
     */
    private boolean removeLog() {
        try {
            output.write(ApduCommands.deleteLog((byte) 0x01).bytes);
            logCommand();
            readResponse();
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.remove_log.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.remove_log.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.remove_log.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.remove_log.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.remove_log.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Most failures in this class are reported only through this value, not thrown.
     */
    public final Encodable getError() {
        return error;
    }

    /**
     * Shows message, consumes the display acknowledgement, then waits two seconds so the text
     * stays up before the caller's next command.
     */
    public final void showText(String message) {
        try {
            output.write(ApduCommands.createDisplayText(message.getBytes()).bytes);
            logCommand();
            readResponse();
            Thread.sleep(2000);
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.show_text.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.show_text.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.show_text.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.show_text.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.show_text.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            error = new PedError(ErrorsEnum.show_text.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Completes a swipe from the card-status reply that runChipTransaction kept in cardTlvs. If no
     * swipe was stored, the list is empty, findTlv returns null and the first getValue records
     * swipe_transaction.
     */
    public final void readSwipe(boolean requestpin, String applicationLabel) {
        try {
            if (cardTlvs != null) {
                // The SRED data, KSN and masked track must all be present. A missing one ends the
                // method through the NullPointerException catch before anything is stored.
                String track2 =  HexUtil.bytesToHex(findTlv(cardTlvs, EmvTags.sredData).getValue());
                String ksn =  HexUtil.bytesToHex(findTlv(cardTlvs, EmvTags.sredKsn).getValue());
                String maskedTrack2 = HexUtil.bytesToHex(findTlv(cardTlvs, EmvTags.maskedTrack2).getValue());
                // With requestpin, the reader is asked for an online PIN, and the track and KSN
                // are copied only after a PIN reply arrives.
                if (requestpin) {
                    List<TlvElement> tlvs = new ArrayList<>();//sending data to swipe
                    tlvs.add(TlvElement.ofBytes(EmvTags.amountAuthorisedNumeric, HexUtil.hexToBytes(amount)));
                    // A null label is sent as an empty value.
                    tlvs.add(TlvElement.ofBytes(EmvTags.applicationLabel, (applicationLabel != null ? applicationLabel.getBytes() : "".getBytes())));
                    // The masked track is sent as the hex text it was read into above.
                    tlvs.add(TlvElement.ofString(EmvTags.maskedTrack2, maskedTrack2));
                    tlvs.add(TlvElement.ofBytes(EmvTags.transactionCurrencyCode, new byte[] {
                            0x03,
                            0x56
                    }));
                    tlvs.add(TlvElement.ofByte(EmvTags.transactionCurrencyExponent, 0x02));
                    byte[] commandData = TlvElement.ofChildren(EmvTags.commandData, tlvs).encode();
                    output.write(ApduCommands.onlinePin(commandData).bytes);
                    logCommand();
                    PEDResponse response;
                    while (true) {
                        response = readResponse();
                        if (isSuccess(response.getSw1(), response.getSw2())) {
                        } else {
                            error = new PedError(ErrorsEnum.swipe_transaction.getMessage());
                            return;
                        }
                        // A one-byte reply ends the PIN request: 0x08 records the cancelled error,
                        // and any other byte records the generic swipe error.
                        if (response.getData().length == 1) {
                            if (response.getData()[0] == 0x08) {
                                error = new PedError(ErrorsEnum.swipe_transaction_cancelled.getMessage());
                                return;
                            } else {
                                error = new PedError(ErrorsEnum.swipe_transaction_error.getMessage());
                            }
                            return;
                        }
                        List<TlvElement> tlvs1 = TlvElement.parseBytes(response.getData(), true);
                        TlvElement tlv1 = tlvs1.get(0);
                        // Unsolicited replies are skipped, and the loop reads again.
                        if (response.isSolicited()) {
                            if (HexUtil.bytesToHex(tlv1.tag.code).equals(HexUtil.bytesToHex(EmvTags.responseData.code))) {
                                if (tipAllowed)
                                    promptForTip();
                                output.write(ApduCommands.createDisplayText("Request Processing..".getBytes()).bytes);
                                logCommand();
                                readResponse();
                                hostRequest.setTrack2(track2);
                                hostRequest.setKsn(ksn);
                                // Missing PIN tags throw here, after the track and KSN are already
                                // in hostRequest, and record swipe_transaction.
                                hostRequest.setPinData(HexUtil.bytesToHex(findTlv(tlvs1, EmvTags.onlinePinData).getValue()));
                                hostRequest.setPinKsn(HexUtil.bytesToHex(findTlv(tlvs1, EmvTags.onlinePinKsn).getValue()));
                                return;
                            } else {
                                error = new PedError(ErrorsEnum.swipe_transaction.getMessage());
                            }
                        }
                    }
                } else {
                    // Without PIN entry, the track and KSN are stored before the tip prompt, so a
                    // tip failure still leaves them in hostRequest.
                    hostRequest.setTrack2(track2);
                    hostRequest.setKsn(ksn);
                    if (tipAllowed)
                        promptForTip();
                    output.write(ApduCommands.createDisplayText("Request Processing..".getBytes()).bytes);
                    logCommand();
                    readResponse();
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.swipe_transaction.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.swipe_transaction.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.swipe_transaction.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.swipe_transaction.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.swipe_transaction.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Resumes a chip transaction after the host's answer. It sends onlineResponseData when that is
     * non-empty and a plain continue otherwise, then reads until an approved, declined or
     * online-authorisation reply arrives. Other first tags keep the loop reading.
     */
    public final void continueTransaction(byte[] onlineResponseData) {
        try {
            if (onlineResponseData != null && onlineResponseData.length > 0) {
                output.write(ApduCommands.continueTransactionWithData(onlineResponseData).bytes);
            } else {
                output.write(ApduCommands.continueTransaction().bytes);
            }

            logCommand();
            PEDResponse response;
            TlvElement setResponseTlv;
            // Process the command, which could get multiple responses.
            while (true) {
                // do a read of the status
                response = readResponse();
                // Any status other than 9000 is recorded as chip_transaction_user_cancelled,
                // whatever code the reader sent.
                if (isSuccess(response.getSw1(), response.getSw2())) {
                } else {
                    error = new PedError(ErrorsEnum.chip_transaction_user_cancelled.getMessage());
                    return;
                }

                List<TlvElement> tlvs = TlvElement.parseBytes(response.getData(), true);
                // A reply with no elements makes get(0) throw IndexOutOfBoundsException, which the
                // catch below records.
                setResponseTlv = tlvs.get(0);
                if (HexUtil.bytesToHex(setResponseTlv.tag.code).equals(HexUtil.bytesToHex(EmvTags.transactionApproved.code))) {
                    // Each of the five summary fields is copied in its own try, so a missing one
                    // only prints a stack trace and the rest are still set. All are stored as hex
                    // text, including the application label.
                    try {
                        hostRequest.setTVR(HexUtil.bytesToHex(TlvElement.findElement(setResponseTlv.getChildren(), EmvTags.terminalVerificationResults).getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                   
                    try {
                        hostRequest.setTSI(HexUtil.bytesToHex(TlvElement.findElement(setResponseTlv.getChildren(), EmvTags.transactionStatusIndicator).getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        hostRequest.setAID(HexUtil.bytesToHex(TlvElement.findElement(setResponseTlv.getChildren(), EmvTags.applicationIdentifierTerminal).getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    

                    try {
                        hostRequest.setAIDName(HexUtil.bytesToHex(TlvElement.findElement(setResponseTlv.getChildren(), EmvTags.applicationLabel).getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    
                    try {
                        hostRequest.setTC(HexUtil.bytesToHex(TlvElement.findElement(setResponseTlv.getChildren(), EmvTags.applicationCryptogram).getValue()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hostRequest.setTransactionApproved(true);
                    // populateHostRequest runs after the approval flag is set. Its own failures
                    // set error without clearing that flag.
                    populateHostRequest(response.getData());
                    logs.add(new LogEntry(LogsEnum.chip_transaction_approved, null));
                    return;
                } else if (HexUtil.bytesToHex(setResponseTlv.tag.code).equals(HexUtil.bytesToHex(EmvTags.transactionDeclined.code))) {
                    // A decline still copies card data into hostRequest before logging the
                    // decline.
                    hostRequest.setTransactionApproved(false);
                    populateHostRequest(response.getData());
                    logs.add(new LogEntry(LogsEnum.chip_transaction_declined, null));
                    return;
                } else if (HexUtil.bytesToHex(setResponseTlv.tag.code).equals(HexUtil.bytesToHex(EmvTags.onlineAuthorisationRequired.code))) {
                    // Message needs displaying
                    output.write(ApduCommands.createDisplayText("Request Processing..".getBytes()).bytes);
                    logCommand();
                    readResponse();
                    // This branch returns without setting an approval flag; it only shows the text
                    // and refreshes the card data.
                    populateHostRequest(response.getData());
                    return;
                }
            }
        } catch (TLVParseException e) {
            // Every catch below records chip_card_continue_transaction.
            error = new PedError(ErrorsEnum.chip_card_continue_transaction.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.chip_card_continue_transaction.getMessage());
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.chip_card_continue_transaction.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.chip_card_continue_transaction.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.chip_card_continue_transaction.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.chip_card_continue_transaction.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uploads a file in chunks and returns true only if the reader's MD5 after the last chunk
     * equals the local digest. fileSize, not the array length, decides how much is sent.
     */
    public final boolean putFile(byte[] fileContents, long fileSize, String folder, String fileName) {
        InputStream inputStream = new ByteArrayInputStream(fileContents);
        boolean valid = false;
        try {
            // The select reply is read so it does not mix with the chunk replies; its status is
            // not inspected.
            output.write(ApduCommands.selectFile((byte) 0x01, (folder + fileName).getBytes()).bytes);
            logCommand();
            readResponse();
            if (fileContents != null) {
                long offset;
                long chunkSize;
                byte[] p2peMd5 = md5(fileContents);
                boolean loopAgain = true;
                offset = 0;
                // Chunks are 12800 bytes, or 25600 for files above 904 MiB (947,912,704 bytes).
                chunkSize = 51200 / 4;
                if (fileSize > (904 * 1024 * 1024)) {
                    chunkSize = 51200 / 2;
                }
                // For fileSize 30000, chunks go at offsets 0, 12800 and 25600 with sizes 12800,
                // 12800 and 4400. The offset and size texts are "000000"/"003200",
                // "003200"/"003200" and "006400"/"001130", and only the third chunk is flagged as
                // last. A fileSize of 0 skips the loop, so the method returns false.
                for (; offset < fileSize; offset += chunkSize) {
                    if (fileSize - offset < chunkSize)
                        chunkSize = fileSize - offset;
                    List<TlvElement> tlvsOffset = new ArrayList<>();
                    String offsettext = Long.toHexString(offset);
                    offsettext = zeros((6 - offsettext.length())) + offsettext;
                    String sizetext = Long.toHexString(chunkSize);
                    sizetext = zeros((6 - sizetext.length())) + sizetext;
                    tlvsOffset.add(TlvElement.ofString(EmvTags.streamOffset, offsettext)); //offset as 6 hex digits
                    tlvsOffset.add(TlvElement.ofString(EmvTags.streamSize, sizetext)); //Chunk size: Size of chunk
                    tlvsOffset.add(TlvElement.ofByte(EmvTags.streamTimeout, 0x64));
                    byte[] commandData = TlvElement.ofChildren(EmvTags.commandData, tlvsOffset).encode();
                    // The stream command's first argument is 0x01 only on the chunk that reaches
                    // fileSize.
                    if ((offset + chunkSize) == fileSize) {
                        loopAgain = false;
                        output.write(ApduCommands.streamBinary((byte) 0x01, commandData).bytes);
                        logCommand();
                    } else {
                        output.write(ApduCommands.streamBinary((byte) 0x00, commandData).bytes);
                        logCommand();
                    }
                    // The raw chunk bytes are written straight after the command and are not added
                    // to logs.
                    byte[] buf = new byte[(int) chunkSize];
                    inputStream.read(buf);
                    output.write(buf);

                    // Each chunk gets one reply. Only the last chunk's reply is parsed for the
                    // MD5; earlier ones are read and dropped.
                    PEDResponse response = readResponse();
                    if (isSuccess(response.getSw1(), response.getSw2()) && !loopAgain) {
                        List<TlvElement> tlvs1;
                        byte[] value;
                        tlvs1 = TlvElement.parseBytes(response.getData(), true);
                        value = findTlv(tlvs1, EmvTags.fileMd5sum).getValue();
                        valid = Arrays.equals(value, p2peMd5);
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // These catches set error without printing a stack trace.
            error = new PedError(ErrorsEnum.put_file_reading_response_exception.getMessage());
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.put_file_reading_response_exception.getMessage());
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.put_file_reading_response_exception.getMessage());
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.put_file_reading_response_exception.getMessage());
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.put_file_reading_response_exception.getMessage());
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.put_file_reading_response_exception.getMessage());
        }
        return valid;
    }

    /**
     * Reads a file back: it selects the file, takes the size from the path fciTemplate then
     * fixedResponseTemplate, and reads blocks of at most 252 bytes. The offset advances by the
     * bytes actually returned, so a short block is followed by a read from where it stopped.
     */
    public final byte[] getFile(String folder, String fileName) {
        ByteArrayOutputStream fileOutput = new ByteArrayOutputStream();
        try {
            output.write(ApduCommands.selectFile((byte) 0x00, (folder + fileName).getBytes()).bytes);
            logCommand();
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                List<TlvElement> tlvElements = TlvElement.parseBytes(response.getData(), true);
                Tag[] tags = {
                        EmvTags.fciTemplate,
                        EmvTags.fixedResponseTemplate
                };
                List<TlvElement> fileInfo = findTlvs(tlvElements, tags);
                String fileSizeHex = HexUtil.bytesToHex(fileInfo.get(0).getValue());
                // The size bytes are read as hex: 00 01 F4 gives "0001F4", which is 500, read as
                // one block of 252 and one of 248.
                int fileSize = Integer.parseInt(fileSizeHex, 16);
                // An empty file records an error and returns null rather than an empty array.
                if (fileSize == 0) {
                    error = new PedError(ErrorsEnum.get_file_file_size_exception.getMessage());
                    return null;
                } else {
                    long offset = 0;
                    long blockSize = 0xFC;
                    while (offset < fileSize) {
                        if ((fileSize - offset) < blockSize) {
                            blockSize = fileSize - offset;
                        }
                        output.write(ApduCommands.readBinary((int) offset, (int) blockSize).bytes);
                        PEDResponse readResp = readResponse();
                        if (isSuccess(readResp.getSw1(), readResp.getSw2())) {
                            fileOutput.write(readResp.getData());
                            offset = offset + readResp.getData().length;
                        } else {
                            // Return what has been read so far
                            error = new PedError(ErrorsEnum.getFile.getMessage());
                            // The bytes read so far are still returned, with error set.
                            break;
                        }
                    }
                }
            } else {
                // A failed select returns null without setting error.
                return null;
            }
            return fileOutput.toByteArray();
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.getFile.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.getFile.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.getFile.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.getFile.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.getFile.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.getFile.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every path. Closing a ByteArrayOutputStream keeps its bytes, and the array
            // returned earlier is a separate copy.
            try {
                fileOutput.close();
            } catch (IOException e) {
                error = new PedError(ErrorsEnum.getFile.getMessage());
                e.printStackTrace();
            }
        }
        return null;
    }

    public final boolean getCashbackAccepted() {
        return cashbackAccepted;
    }

    public final boolean getUnsupportedCard() {
        return unsupportedCard;
    }

    /**
     * Returns the live list, so later calls keep appending to what the caller holds.
     */
    public final List<LogEntry> getLogs() {
        return logs;
    }

    /**
     * Returns the live request object that the transaction methods keep filling.
     */
    public final HostRequest getHostRequest() { return hostRequest; }

    public final TerminalInfo getTerminalInfo() { return terminalInfo; }

    /**
     * Runs the card-present part of a sale: it checks the amount, reads card status, waits for a
     * card, then runs the EMV flow for a chip or vets a swipe by its service code. Exceptions here
     * are only printed; what the caller sees in error comes from the step that set it.
     */
    public final void performTransaction() {
        try {
            // The && chain stops at the first check that fails, and that check's error remains.
            // getP2peStatus returns 1 whenever bit 0 of its byte is set, so 0x03 stops here
            // without an error. Only a byte with bit 1 set and bit 0 clear, such as 0x02, passes.
            if (removeLog() && checkBattery() && loadTerminalInfo() && getP2peStatus() >= 2) { //P2PE status 2 means PIN ready
                boolean validate = true;
                // The amount must be exactly twelve letters or digits, as in "000000001000";
                // "1000" or "10.00" records validate_amount.
                if (amount.matches("[a-zA-Z0-9]{12}")) {
                } else {
                    validate = false;
                    error = new PedError(ErrorsEnum.validate_amount.getMessage());
                }
                if (validate) {
                    hostRequest.setAmount(amount);
                    byte[] cardStatus = readCardStatus((byte) 1);
                    // When readCardStatus returns null, reading length throws a
                    // NullPointerException that is only printed, and the card_status error it
                    // already set remains.
                    boolean cardReadernotNull = cardStatus != null, cardlength = cardStatus.length > 0;
                    if (cardReadernotNull & cardlength) {
                        int cardType;
                        if(cardStatus[0] == 0x03) {
                            if(!fallback) {
                                cardType = runChipTransaction((byte) 3, (byte) 7, (byte) 0x1D, "Insert Card / Swipe Card");
                            } else {
                                cardType = runChipTransaction((byte) 3, (byte) 7, (byte) 0x1D, "Fallback Allowed.Please use mag stripe");
                            }
                        } else {
                            if (!fallback) {
                                cardType = runChipTransaction((byte) 3, (byte) 7, (byte) 0x1D, "Insert Card / Swipe Card");
                            } else {
                                cardType = runChipTransaction((byte) 3, (byte) 7, (byte) 0x1D, "Fallback Allowed.Please use mag stripe");
                            }
                        }
                        // A chip result marks the request as EMV, acknowledges the processing
                        // text, then hands over to runEmvFlow. If that flow flags the card as
                        // unsupported, the system log is fetched and "CHIP Not Accepted." is
                        // shown.
                        if (cardType == 1 && !fallback) {
                            hostRequest.setEMVTransaction(true);
                            output.write(ApduCommands.createDisplayText("Processing.....".getBytes()).bytes);
                            readResponse();
                            runEmvFlow();
                            if (unsupportedCard) {
                                output.write(ApduCommands.getSystemLog().bytes);
                                readResponse();
                                output.write(ApduCommands.createDisplayText("CHIP Not Accepted.".getBytes()).bytes);
                                readResponse();
                            }
                        } else if (cardType == 2) {
                                try {
                                    // The masked track is stored as hex and turned back into
                                    // bytes, so the pattern sees the original track characters.
                                    hostRequest.setMaskedTrack(HexUtil.bytesToHex(findTlv(cardTlvs, EmvTags.maskedTrack2).getValue()));
                                    serviceCode = extractServiceCode(HexUtil.hexToBytes(hostRequest.getMaskedTrack()));
                                    if (serviceCode != null && serviceCode.length() == 3) {
                                        String serviceCode1 = serviceCode.substring(0, 1);

                                        // A service code starting with 2 or 6 marks a chip card on
                                        // a magnetic stripe (ISO/IEC 7813). Without fallback, the
                                        // cardholder is told to insert the card and the
                                        // service-code error is recorded. With fallback, the swipe
                                        // proceeds and is marked as fallback with the text "true".
                                        if (serviceCode1.equals("2") || serviceCode1.equals("6")) {
                                            if (!fallback) {
                                                output.write(ApduCommands.getSystemLog().bytes);
                                                readResponse();
                                                output.write(ApduCommands.createDisplayText("Its a chip card.Please insert ".getBytes()).bytes);
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException ie) {
                                                }
                                                readResponse();
                                                error = new PedError(ErrorsEnum.swipe_transaction_rejected_due_to_service_code.getMessage());
                                            } else if (fallback) {
                                                hostRequest.setSwipeTransaction(true);
                                                output.write(ApduCommands.createDisplayText("Processing.....".getBytes()).bytes);
                                                readResponse();
                                                hostRequest.setIsFallbackTransaction(true + "");
                                            }
                                        } else {
                                            // Other service codes go ahead as a plain swipe;
                                            // readSwipe then supplies the track and any PIN data.
                                            hostRequest.setSwipeTransaction(true);
                                            output.write(ApduCommands.createDisplayText("Processing.....".getBytes()).bytes);
                                            readResponse();
                                        }
                                    } else {
                                        // Reached when the track does not match the pattern, so
                                        // there is no three-digit service code.
                                        error = new PedError(ErrorsEnum.swipe_transaction_rejected_due_to_invalid_data.getMessage());
                                    }
                                } catch (NoTlvsFoundException e) {
                                    e.printStackTrace();
                                }
                        } else if (cardType == 3)
                            unsupportedCard = true;
                    } else
                        error = new PedError(ErrorsEnum.card_status.getMessage());
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // These catches only print; they do not touch error.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes no command and only takes the next reply already coming from the reader. On 9000 it
     * logs the hex of the first element's value.
     */
    public final boolean readPowerOnTag() {
        try {
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                List<TlvElement> tlvList = TlvElement.parseElements(ByteBuffer.wrap(response.getData()), true);
                byte[] value = tlvList.get(0).getValue();   //we just need the first element's value

                logs.add(new LogEntry(LogsEnum.read_power_on_tag, " value is : " + HexUtil.bytesToHex(value)));
                return true;
            } else {
                error = new PedError(ErrorsEnum.read_power_on.getMessage());
            }
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.read_power_on.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.read_power_on.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.read_power_on.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.read_power_on.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.read_power_on.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.read_power_on.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks for the battery level and returns true when it is above 3. A low level shows an abort
     * text and records the low-battery error.
     */
    public final boolean checkBattery() {
        try {
            output.write(ApduCommands.batteryStatus().bytes);
            logCommand();

            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                TlvElement battVal = findTlv(TlvElement.parseBytes(response.getData(), true), EmvTags.batteryStatus);
                // Integer.valueOf keeps the byte's sign, so 0x05 logs 5 and passes, while 0x03 and
                // any byte of 0x80 or more (negative) count as too low.
                int batValue = Integer.valueOf(battVal.getValue()[0]);
                logs.add(new LogEntry(LogsEnum.battery_status_battery_percentage, String.valueOf(batValue)));
                if (batValue <= 3) {
                    // The abort text's acknowledgement is read before error is set and false is
                    // returned.
                    output.write(ApduCommands.createDisplayText("Transaction Aborted.Battery too low.".getBytes()).bytes);
                    readResponse();
                    error = new PedError(ErrorsEnum.battery_status_low_batttery.getMessage());
                    return false;
                } else {
                    return true;
                }
            } else
                error = new PedError(ErrorsEnum.battery_status.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.battery_status.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.battery_status.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.battery_status.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.battery_status.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.battery_status.getMessage());
            e.printStackTrace();
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.battery_status.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.battery_status.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets the reader and reads its identity from the reply to the reset. It returns true only
     * when the serial number and at least two software-information blocks are found.
     */
    public final boolean loadTerminalInfo() {
        try {
            output.write(ApduCommands.resetDevice().bytes);
            logCommand();
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                List<TlvElement> tlvs = TlvElement.parseBytes(response.getData(), true);
                // The terminal id is the serial-number element's bytes read as text.
                String terminalId = new String(findTlv(tlvs, EmvTags.interfaceDeviceSerialNumber).getValue());
                terminalInfo.setTerminalId(terminalId);
                Tag[] tags = {
                        EmvTags.responseData,
                        EmvTags.softwareInformation
                };
                // Each softwareInformation block found under responseData has an identifier and a
                // version. The first block supplies the MPI values and the second the OS values.
                List<TlvElement> softwareInfo = findTlvs(tlvs, tags);
                if (!softwareInfo.isEmpty()) {
                    terminalInfo.setMpiName(new String(findTlvs(softwareInfo, new Tag[]{
                            EmvTags.softwareInformation,
                            EmvTags.identifier
                    }).get(0).getValue()));
                    terminalInfo.setMpiVersion(new String(findTlvs(softwareInfo, new Tag[]{
                            EmvTags.softwareInformation,
                            EmvTags.version
                    }).get(0).getValue()));
                    // With only one block, get(1) throws here after terminalId and the MPI values
                    // are already set, and the reset_device error is recorded.
                    terminalInfo.setOsName(new String(findTlvs(softwareInfo, new Tag[]{
                            EmvTags.softwareInformation,
                            EmvTags.identifier
                    }).get(1).getValue()));
                    terminalInfo.setOsVersion(new String(findTlvs(softwareInfo, new Tag[]{
                            EmvTags.softwareInformation,
                            EmvTags.version
                    }).get(1).getValue()));
                    logs.add(new LogEntry(LogsEnum.terminal_info, terminalInfo.toString()));
                    return true;
                } else {
                    error = new PedError(ErrorsEnum.reset_device.getMessage());
                    return false;
                }
            } else
                error = new PedError(ErrorsEnum.reset_device.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.reset_device.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.reset_device.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.reset_device.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.reset_device.getMessage());
            e.printStackTrace();
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.reset_device.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.reset_device.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.reset_device.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the flagged reset and returns true only when the reply status is 9000. It returns
     * after that single reply.
     */
    public final boolean rebootDevice() {
        boolean resetDevice = false;
        try {
            output.write(ApduCommands.resetDeviceFlagged().bytes);
            logCommand();
            PEDResponse readPackResp = readResponse();
            if (isSuccess(readPackResp.getSw1(), readPackResp.getSw2())) {
                resetDevice = true;
            } else {
                error = new PedError(ErrorsEnum.reset_device_reboot.getMessage());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.reset_device_reboot.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.reset_device_reboot.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.reset_device_reboot.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.reset_device_reboot.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.reset_device_reboot.getMessage());
            e.printStackTrace();
        }
        return resetDevice;
    }

    /**
     * Returns 0, 1 or 2 from the first P2PE status byte, testing bit 0 before bit 1: 0x00 gives 0,
     * 0x01 and 0x03 give 1, and 0x02 gives 2. Error statuses 9F 81 to 9F 85 are checked only when
     * the reply is not 9000.
     */
    public final int getP2peStatus() {
        try {
            output.write(ApduCommands.p2peStatus().bytes);
            logCommand();
            PEDResponse pedResponse = readResponse();
            if (isSuccess(pedResponse.getSw1(), pedResponse.getSw2())) {
                List<TlvElement> tlvs = TlvElement.parseBytes(pedResponse.getData(), true);
                TlvElement tlvElement = findTlv(tlvs, EmvTags.p2peStatus);
                // The mask keeps the comparison on the unsigned value.
                if ((tlvElement.getValue()[0] & 0xFF) == 0x00) {
                    logs.add(new LogEntry(LogsEnum.p2pe_status_uninitialize, null));
                    return 0;
                } else if ((tlvElement.getValue()[0] & 0x01) == 0x01) {
                    logs.add(new LogEntry(LogsEnum.p2pe_status_initialised, null));
                    return 1;
                } else if ((tlvElement.getValue()[0] & 0x02) == 0x02) {
                    logs.add(new LogEntry(LogsEnum.p2pe_status_pin_ready, null));
                    return 2;
                } else {
                    tlvElement.getValue();
                }
            } else if (hasStatus(pedResponse.getSw1(), pedResponse.getSw2(), 0x9F, 0x81))
                error = new PedError(ErrorsEnum.p2pe_status_root_certificate_error.getMessage());
            else if (hasStatus(pedResponse.getSw1(), pedResponse.getSw2(), 0x9F, 0x82))
                error = new PedError(ErrorsEnum.p2pe_status_product_certificate_error.getMessage());
            else if (hasStatus(pedResponse.getSw1(), pedResponse.getSw2(), 0x9F, 0x83))
                error = new PedError(ErrorsEnum.p2pe_status_terminal_certificate_error.getMessage());
            else if (hasStatus(pedResponse.getSw1(), pedResponse.getSw2(), 0x9F, 0x84))
                error = new PedError(ErrorsEnum.p2pe_status_key_signing_key_error.getMessage());
            else if (hasStatus(pedResponse.getSw1(), pedResponse.getSw2(), 0x9F, 0x85))
                error = new PedError(ErrorsEnum.p2pe_status_internal_error.getMessage());
            // Reached for every status other than 9000, and for a 9000 whose byte has bits 0 and 1
            // clear, such as 0x04. The method then returns 0.
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
            e.printStackTrace();
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.p2pe_status.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Continues the current chip transaction with transaction type 0x01 and an other-amount of
     * zero. It goes through continueTransaction, so results and errors arrive the same way.
     */
    public final void sendZeroAmountRequest() {
        List<TlvElement> tlv1 = new ArrayList<>();
        tlv1.add(TlvElement.ofBytes(EmvTags.transactionType, new byte[] {
                0x01
        }));
        // The zero amount is sent as the twelve-character text, not as packed bytes.
        tlv1.add(TlvElement.ofString(EmvTags.amountOtherNumeric, "000000000000"));
        byte[] commandData1 = TlvElement.ofChildren(EmvTags.commandData, tlv1).encode();
        continueTransaction(commandData1);
    }

    /**
     * Shows the fixed approval text and holds it for two seconds. Failures record
     * transaction_approved.
     */
    public final void showApproved() {
        try {
            output.write(ApduCommands.createDisplayText("Transaction Approved".getBytes()).bytes);
            logCommand();
            readResponse();
            Thread.sleep(2000);
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.transaction_approved.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.transaction_approved.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.transaction_approved.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.transaction_approved.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.transaction_approved.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            error = new PedError(ErrorsEnum.transaction_approved.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Shows the fixed decline text and holds it for two seconds. Failures record
     * transaction_declined.
     */
    public final void showDeclined() {
        try {
            output.write(ApduCommands.createDisplayText("Transaction Declined".getBytes()).bytes);
            logCommand();
            readResponse();
            Thread.sleep(2000);
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.transaction_declined.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.transaction_declined.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.transaction_declined.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.transaction_declined.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.transaction_declined.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            error = new PedError(ErrorsEnum.transaction_declined.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sends the P2PE initialise command and returns true as soon as a reply of any status is read.
     */
    public final boolean initializeP2pe() {
        try {
            output.write(ApduCommands.p2peInitialise().bytes);
            logCommand();
            readResponse();
            return true;
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage());
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage());
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage());
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage());
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage());
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.p2pe_initialize_reading_response_exception.getMessage());
        }
        return false;
    }

    /**
     * Sends the key-injection command and returns true only on 9000.
     */
    public final boolean injectKeys() {
        boolean injectStatus = false;
        try {
            output.write(ApduCommands.p2peInject().bytes);
            logCommand();
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                injectStatus = true;
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0xE0)) {
                error = new PedError(ErrorsEnum.p2pe_inject_HSM_files_missing.getMessage());
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0xE1)) {
                error = new PedError(ErrorsEnum.p2pe_inject_failed_to_validate_HSM_crt.getMessage());
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0xE2)) {
                error = new PedError(ErrorsEnum.p2pe_inject_failed_to_load_RSA_key.getMessage());
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0xE3)) {
                error = new PedError(ErrorsEnum.p2pe_inject_failed_to_validate_transport_key.getMessage());
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0xE4)) {
                error = new PedError(ErrorsEnum.p2pe_inject_failed_to_install_DUKPT_key.getMessage());
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0xE5)) {
                error = new PedError(ErrorsEnum.p2pe_inject_failed_to_install_DUKPT_initial_key_serial_number.getMessage());
            } else if (hasStatus(response.getSw1(), response.getSw2(), 0x9F, 0xE6)) {
                error = new PedError(ErrorsEnum.p2pe_inject_internal_error.getMessage());
            } else {
                // Any other status is treated as failure
                error = new PedError(ErrorsEnum.p2peInject.getMessage());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.p2peInject.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.p2peInject.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.p2peInject.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.p2peInject.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.p2peInject.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.p2peInject.getMessage());
            e.printStackTrace();
        }
        return injectStatus;
    }

    /**
     * Reads the reader's clock into terminalInfo, where runEmvFlow later formats it back. The date
     * and time values must give decimal digits as hex text; otherwise parsing fails and getDate is
     * recorded.
     */
    public final void readDateTime() {
        try {
            output.write(ApduCommands.getSystemClock().bytes);
            logCommand();
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                List<TlvElement> tlvs = TlvElement.parseBytes(response.getData(), true);
                String date = HexUtil.bytesToHex(findTlv(tlvs, EmvTags.transactionDate).getValue());
                String time = HexUtil.bytesToHex(findTlv(tlvs, EmvTags.transactionTime).getValue());
                // Joining gives twelve digits in yyMMddHHmmss order, which is exactly the pattern
                // dateTimeFormat expects.
                date = date + time;
                terminalInfo.setDateTime(dateTimeFormat.parse(date));
            } else
                error = new PedError(ErrorsEnum.getDate.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.getDate.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.getDate.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.getDate.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.getDate.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.getDate.getMessage());
            e.printStackTrace();
        } catch (NoTlvsFoundException e) {
            error = new PedError(ErrorsEnum.getDate.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.getDate.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fetches the system log, shows "Transaction Aborted." and holds it for two seconds. Only the
     * first command is added to logs.
     */
    public final void abortTransaction() {
        try {
            output.write(ApduCommands.getSystemLog().bytes);
            logCommand();
            readResponse();
            output.write(ApduCommands.createDisplayText("Transaction Aborted.".getBytes()).bytes);
            readResponse();
            Thread.sleep(2000);
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.abort_transaction.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.abort_transaction.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.abort_transaction.getMessage());
            e.printStackTrace();
        } catch (TimeoutException e) {
            error = new PedError(ErrorsEnum.abort_transaction.getMessage());
            e.printStackTrace();
        } catch (InterruptedException e) {
            error = new PedError(ErrorsEnum.abort_transaction.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.abort_transaction.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds a map from module identifier to version, taken from each child of the first element
     * when that element is responseData. It returns an empty map on failure. A first element with
     * another tag also gives an empty map, without error.
     */
    public final Map<String, String> getConfiguration() {
        Map<String, String> modules = new HashMap<>();
        try {
            output.write(ApduCommands.getConfiguration().bytes);
            logCommand();
            PEDResponse response = readResponse();
            if (isSuccess(response.getSw1(), response.getSw2())) {
                List<TlvElement> tlvs = TlvElement.parseBytes(response.getData(), true);
                if (!tlvs.isEmpty()) {
                    TlvElement response_data = tlvs.get(0);
                    if (HexUtil.bytesToHex(response_data.tag.code).equals(HexUtil.bytesToHex(EmvTags.responseData.code))) {
                        for (int i = 0; i < response_data.getChildren().size(); i++) {
                            TlvElement tlv = response_data.getChildren().get(i);
                            // The hex round trip gives back the same bytes, which then become a
                            // string. A duplicate identifier keeps the version seen last.
                            String identifier = new String(HexUtil.hexToBytes(HexUtil.bytesToHex(TlvElement.findElement(tlv.getChildren(), EmvTags.identifier).getValue())));
                            String version = new String(HexUtil.hexToBytes(HexUtil.bytesToHex(TlvElement.findElement(tlv.getChildren(), EmvTags.version).getValue())));
                            modules.put(identifier, version);
                        }
                        // An empty responseData still returns here with an empty map.
                        return modules;
                    }
                }
            } else {
                error = new PedError(ErrorsEnum.getConfiguration.getMessage());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            error = new PedError(ErrorsEnum.getConfiguration.getMessage());
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            error = new PedError(ErrorsEnum.getConfiguration.getMessage());
            e.printStackTrace();
        } catch (NullPointerException e) {
            error = new PedError(ErrorsEnum.getConfiguration.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            error = new PedError(ErrorsEnum.getConfiguration.getMessage());
            e.printStackTrace();
        } catch (TLVParseException e) {
            error = new PedError(ErrorsEnum.getConfiguration.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            error = new PedError(ErrorsEnum.getConfiguration.getMessage());
            e.printStackTrace();
        }
        return modules;
    }
}
