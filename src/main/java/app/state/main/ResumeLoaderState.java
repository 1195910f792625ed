package app.state.main;

import app.state.ResumeState;

import com.lorlelin.resume.SaveResumeManager;

/**
 * RESUME_LOADER: the resume-loading state of app.state.ResumeState under the name its flow uses.
 * When the resume data is already loaded at start-up (SaveResumeManager.restoreState), loading it
 * again would find the files deleted and drop the pending resume, so the load is skipped then.
 */
public class ResumeLoaderState extends ResumeState {

    public ResumeLoaderState(String name) {
        super(name);
    }

    protected boolean onEntry() {
        if (SaveResumeManager.isLoading()) {
            return false;
        }
        return super.onEntry();
    }
}
