/*
 * Lists update stages as bare constants whose ordinals follow declaration order, so inserting one
 * shifts every later ordinal.
 */
package com.belmeno.mgpa.bgdownload.strategy.dolphin.v2;

public
enum UpdateStage {
    kCheckIsNeedApkUpdate,

    kDownloadPD,
    kDownloadTsv,
    kTsvDownloaded,

    kResourceUpdate,
    kSubpatchUpdate,

    kDownloadPreTsv,
    kPreTsvDownloaded,
    kPreDownloadJson,
    kPreDownload,
    kFinish,
    kError,
}
