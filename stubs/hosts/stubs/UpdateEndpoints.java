// Stand-in merchant server: the endpoints for card reader updates and key injection.
// What the server holds for a merchant is seeded by whoever starts it, in store:
//   "miuraUpdates/<merchantId>"  MiuraUpdatesVO: the versions offered, model, sizes, release notes and
//                                the OS and MPI files;
//   "miuraConfig/<merchantId>"   List<CFGFiles>: the configuration files; a file's version is its
//                                first line, as the reader reads it;
//   "rkiKeys/<merchantId>"       FileResponseVO: the seven key files for the merchant's readers.
// The certificates a reader posts for key injection are kept under "rkiRequest/<terminalId>".
package stubs;

import com.raltevan.sdk.vo.CFGFiles;
import com.raltevan.sdk.vo.CFGFilesVO;
import com.raltevan.sdk.vo.FileRequestVO;
import com.raltevan.sdk.vo.FileResponseVO;
import com.raltevan.sdk.vo.MiuraUpdatesVO;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UpdateEndpoints {

    private UpdateEndpoints() {
    }

    static void register(final MerchantServer server) throws IOException {
        server.route("/mpay/V1.1/MiuraUpgrade/miuraVersion", new MerchantServer.Endpoint() {
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MiuraUpdatesVO held = release(server, request);
                MiuraUpdatesVO answer = new MiuraUpdatesVO();
                answer.setModel(held.getModel());
                answer.setMiuraOSVersion(held.getMiuraOSVersion());
                answer.setMiuraOSSize(held.getMiuraOSSize());
                answer.setOSReleaseInfo(held.getOSReleaseInfo());
                answer.setMiuraMPIVersion(held.getMiuraMPIVersion());
                answer.setMiuraMPISize(held.getMiuraMPISize());
                answer.setMPIReleaseInfo(held.getMPIReleaseInfo());
                answer.setMiuraCFGVersion(held.getMiuraCFGVersion());
                answer.setMiuraCFGSize(held.getMiuraCFGSize());
                answer.setCFGReleaseInfo(held.getCFGReleaseInfo());
                answer.setRKIReleaseInfo(held.getRKIReleaseInfo());
                return answer;
            }
        });
        server.route("/mpay/V1.1/MiuraUpgrade/os", new MerchantServer.Endpoint() {
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MiuraUpdatesVO held = release(server, request);
                if (held.getMiuraOS() == null || held.getMiuraOSUpdate() == null) {
                    throw new MerchantServer.HttpError("E404", "No OS update is available.");
                }
                MiuraUpdatesVO answer = new MiuraUpdatesVO();
                answer.setMiuraOSVersion(held.getMiuraOSVersion());
                answer.setMiuraOS(held.getMiuraOS());
                answer.setMiuraOSName(held.getMiuraOSName());
                answer.setMiuraOSFileExt(held.getMiuraOSFileExt());
                answer.setMiuraOSUpdate(held.getMiuraOSUpdate());
                answer.setMiuraOSUpdateName(held.getMiuraOSUpdateName());
                answer.setMiuraOSUpdateFileExt(held.getMiuraOSUpdateFileExt());
                return answer;
            }
        });
        server.route("/mpay/V1.1/MiuraUpgrade/mpi", new MerchantServer.Endpoint() {
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MiuraUpdatesVO held = release(server, request);
                if (held.getMiuraMPI() == null || held.getMiuraMPIConf() == null) {
                    throw new MerchantServer.HttpError("E404", "No MPI update is available.");
                }
                MiuraUpdatesVO answer = new MiuraUpdatesVO();
                answer.setMiuraMPIVersion(held.getMiuraMPIVersion());
                answer.setMiuraMPI(held.getMiuraMPI());
                answer.setMiuraMPIName(held.getMiuraMPIName());
                answer.setMiuraMPIFileExt(held.getMiuraMPIFileExt());
                answer.setMiuraMPIConf(held.getMiuraMPIConf());
                answer.setMiuraMPIConfName(held.getMiuraMPIConfName());
                answer.setMiuraMPIConfFileExt(held.getMiuraMPIConfFileExt());
                return answer;
            }
        });
        // The reader's configuration (file name to version) comes in the request; each held file
        // whose version differs from the reader's, or that the reader lacks, goes back.
        server.route("/mpay/V1.1/MiuraUpgrade/cfg", new MerchantServer.Endpoint() {
            @SuppressWarnings("unchecked")
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MerchantServer.Merchant merchant = request.merchant();
                Map<String, String> readerFiles = request.read(CFGFilesVO.class).getFilesMap();
                if (readerFiles == null) {
                    throw new MerchantServer.HttpError(400);
                }
                List<CFGFiles> held = (List<CFGFiles>) server.store.get("miuraConfig/" + merchant.merchantId);
                ArrayList<CFGFiles> newer = new ArrayList<CFGFiles>();
                if (held != null) {
                    for (CFGFiles file : held) {
                        String version = new String(file.getFileData(), StandardCharsets.UTF_8).split("\n", 2)[0].trim();
                        if (!version.equals(readerFiles.get(file.getFileName() + file.getFileExt()))) {
                            newer.add(file);
                        }
                    }
                }
                CFGFilesVO answer = new CFGFilesVO();
                answer.setUpdateAvailable(!newer.isEmpty());
                answer.setCfgFiles(newer);
                return answer;
            }
        });
        // The four certificates the reader made are kept; the merchant's key files go back with
        // their sizes and MD5 sums.
        server.route("/mpay/V1.1/RKI/terminalFiles", new MerchantServer.Endpoint() {
            public Object handle(MerchantServer.Request request) throws MerchantServer.HttpError {
                MerchantServer.Merchant merchant = request.merchant();
                FileRequestVO certificates = request.read(FileRequestVO.class);
                if (certificates.getTerminalId() == null || isEmpty(certificates.getProdFile())
                        || isEmpty(certificates.getSuggestedFile()) || isEmpty(certificates.getTempFile())
                        || isEmpty(certificates.getTerminalFile())) {
                    throw new MerchantServer.HttpError("E602", "The card reader's certificates are missing.");
                }
                FileResponseVO held = (FileResponseVO) server.store.get("rkiKeys/" + merchant.merchantId);
                if (held == null) {
                    throw new MerchantServer.HttpError("E603", "No keys are available for this merchant.");
                }
                server.store.put("rkiRequest/" + certificates.getTerminalId(), certificates);
                FileResponseVO answer = new FileResponseVO();
                answer.setDukptPinTrFile(held.getDukptPinTrFile());
                answer.setDukptPinTrFileSize(held.getDukptPinTrFile().length);
                answer.setDukptPinTrFileSum(md5(held.getDukptPinTrFile()));
                answer.setDukptPinTxtFile(held.getDukptPinTxtFile());
                answer.setDukptPinTxtFileSize(held.getDukptPinTxtFile().length);
                answer.setDukptPinTxtFileSum(md5(held.getDukptPinTxtFile()));
                answer.setDukptSredTrFile(held.getDukptSredTrFile());
                answer.setDukptSredTrFileSize(held.getDukptSredTrFile().length);
                answer.setDukptSredTrFileSum(md5(held.getDukptSredTrFile()));
                answer.setDukptSredTxtFile(held.getDukptSredTxtFile());
                answer.setDukptSredTxtFileSize(held.getDukptSredTxtFile().length);
                answer.setDukptSredTxtFileSum(md5(held.getDukptSredTxtFile()));
                answer.setHsmFile(held.getHsmFile());
                answer.setHsmFileSize(held.getHsmFile().length);
                answer.setHsmFileSum(md5(held.getHsmFile()));
                answer.setKbpkRsaFile(held.getKbpkRsaFile());
                answer.setKbpkRsaFileSize(held.getKbpkRsaFile().length);
                answer.setKbpkRsaFileSum(md5(held.getKbpkRsaFile()));
                answer.setKbpkSigFile(held.getKbpkSigFile());
                answer.setKbpkSigFileSize(held.getKbpkSigFile().length);
                answer.setKbpkSigFileSum(md5(held.getKbpkSigFile()));
                return answer;
            }
        });
    }

    /** The release the server holds for the requesting user's merchant. */
    private static MiuraUpdatesVO release(MerchantServer server, MerchantServer.Request request)
            throws MerchantServer.HttpError {
        MerchantServer.Merchant merchant = request.merchant();
        MiuraUpdatesVO held = (MiuraUpdatesVO) server.store.get("miuraUpdates/" + merchant.merchantId);
        if (held == null) {
            throw new MerchantServer.HttpError("E404", "No card reader updates are available.");
        }
        return held;
    }

    private static boolean isEmpty(byte[] file) {
        return file == null || file.length == 0;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
