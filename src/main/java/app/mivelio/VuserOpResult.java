/*
 * Holds the outcome of an uninstall or enable operation for a package and vuserId, passed to
 * op-result listeners; status is STATUS_SUCCESS (0) or STATUS_FAILURE (1).
 */
package app.mivelio;

public class VuserOpResult {
	public String pkgName;
	public int vuserId;
	public int status;

	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_FAILURE = 1;

	public VuserOpResult() {}

	public int getStatus() {
		return status;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getVuserId() {
		return vuserId;
	}

	/**
	 * Any status other than 0 counts as failure.
	 */
	public boolean isSuccess() {
		return status == STATUS_SUCCESS;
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
