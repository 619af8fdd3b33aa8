/*
 * Holds a patch name with the status text reported for applying it; both are set once in the
 * constructor and only read afterwards.
 */
package jalnotia.platform.tools.dbPatches.core;

/**
 * The outcome of applying one patch.
 */
public class PatchInformation {
	private String patchName;
	private String patchApplicationStatus;

	public PatchInformation(String patchName, String status) {
		this.patchName = patchName;
		this.patchApplicationStatus = status;
	}

	public String getPatchName() {
		return patchName;
	}

	public String getPatchApplicationStatus() {
		return patchApplicationStatus;
	}
}
