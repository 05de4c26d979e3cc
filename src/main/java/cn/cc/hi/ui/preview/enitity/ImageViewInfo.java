/*
 * Holds one image's preview data and carries it across a Parcel, for instance inside fragment
 * arguments. The constructor fills the URL, bounds and owner from a ServerImageBean, while
 * ownerType, postId, reviewId and topicId stay 0 until their setters run. The thumbnail URL and
 * the media-type checks are all derived from the wrapped bean.
 */
package cn.cc.hi.ui.preview.enitity;

import android.graphics.Rect;
import android.os.Parcel;

import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.widget.image.ImageSources;

public class ImageViewInfo implements IThumbViewInfo {

    private String url;
    private Rect bounds;
    private ServerImageBean imageBean;

	private int ownerType;
	private long postId;
    private long reviewId;
	private String owner;
	private long topicId;

    /**
     * The URL is taken from the bean's id, so the bean must not be null here.
     */
    public ImageViewInfo(ServerImageBean url , Rect bounds , String owner) {
        this.imageBean = url;
        this.bounds = bounds;
		this.owner = owner;

		this.url = url.id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * and corrupts every later field.
     */
    public ImageViewInfo(Parcel in) {
        imageBean = in.readParcelable(ServerImageBean.class.getClassLoader());
        url = in.readString();
        bounds = in.readParcelable(Rect.class.getClassLoader());
        ownerType = in.readInt();
        postId = in.readLong();
        reviewId = in.readLong();
		owner = in.readString();
		topicId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeParcelable(imageBean, flags);
        dest.writeString(url);
        dest.writeParcelable(bounds, flags);
        dest.writeInt(ownerType);
        dest.writeLong(postId);
        dest.writeLong(reviewId);
		dest.writeString(owner);
		dest.writeLong(topicId);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    /**
     * Builds the thumbnail address through ImageSources with variant 0, from the bean's id and the
     * bean itself.
     */
    @Override
    public String getThumbUrl() {
    	return ImageSources.createSource(imageBean.id, imageBean, 0).getUrl();
    }
    
    @Override
    public ServerImageBean getServerImageBean() {
    	return imageBean; 
    }
    
    @Override
    public boolean isLongPhoto() {
        // A width-to-height ratio under 0.4 counts as long: 400x1200 gives 0.33 and is long,
        // 600x1200 gives 0.5 and is not. A zero height gives Infinity or NaN, and both compare
        // false.
        return imageBean.width * 1f / imageBean.height < 0.4f;
    }

	public boolean imageIsGifMp4() {
		return imageBean != null && imageBean.imageIsGifMp4();
	}

	public boolean imageIsVideo() {
		return imageBean != null && imageBean.imageIsVideo();
	}

	/**
	 * A GIF that the bean also reports as GIF-MP4 is excluded here, so an image cannot match both
	 * this and imageIsGifMp4.
	 */
	public boolean imageIsGif() {
		return imageBean != null && imageBean.imageIsGif() && !imageBean.imageIsGifMp4();
	}

	@Override
    public int describeContents() {
        return 0;
    }

	public static final Creator<ImageViewInfo> CREATOR = new Creator<ImageViewInfo>() {
        @Override
        public ImageViewInfo createFromParcel(Parcel in) {
            return new ImageViewInfo(in);
        }

        @Override
        public ImageViewInfo[] newArray(int size) {
            return new ImageViewInfo[size] ;
        }
    };

	public void setOwnerType(int ownerType) {
		this.ownerType = ownerType;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

    public void setReviewId(long reviewId) {
        this.reviewId = reviewId;
    }

	@Override
	public long getPostId() {
		return postId;
	}

    @Override
    public long getReviewId() {
        return reviewId;
    }

	public String getOwner() {
		return owner;
	}


	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

}
