/*
 * Holds the outcome of an install, reinstall or launch for one package and vuserId, which is
 * passed to install-result listeners; status is STATUS_SUCCESS (0) or STATUS_FAILURE (1).
 */
package app.mivelio;

public class InstallResult {
	public String pkgName;
	public int vuserId;
	public int status;

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILURE = 1;

	public InstallResult() {}

	public int getStatus() {
		return status;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getVuserId() {
		return vuserId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public void setVuserId(int vuserId) {
		this.vuserId = vuserId;
	}
}
