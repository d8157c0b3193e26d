package com.ralredex.app.sdk;

import android.os.IInterface;

// the market app's callback, handed to GameSdkImpl.setLinkFunction
public interface IGameLink extends IInterface {
}
