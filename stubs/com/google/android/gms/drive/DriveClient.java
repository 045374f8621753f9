// Stand-in for the Google Drive Android API (com.google.android.gms.drive, no longer served): a
// drive kept on local disk, see DriveResourceClient.
package com.google.android.gms.drive;

public class DriveClient {
}
