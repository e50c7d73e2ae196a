/*
 * Builds a reader command frame from a command, sub-command and timeout, each cut to its low eight
 * bits, then copies in the body and computes the checksum last, once all the bytes it covers are
 * set.
 */
package unnamed;

/**
 * A command to the reader: the 'M' frame of PosFrame with command, sub-command, timeout in
 * seconds and an optional body, checksummed.
 */
public class CommandFrame extends PosFrame {

	public CommandFrame(int command, int subCommand, int timeout) {
		this(command, subCommand, timeout, new byte[0]);
	}

	public CommandFrame(int command, int subCommand, int timeout, byte[] body) {
		super(body.length);
		setTag((byte) command);
		setInstruction((byte) subCommand);
		setParam1((byte) timeout);
		setBody(body);
		updateChecksum();
	}
}
