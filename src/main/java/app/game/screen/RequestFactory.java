/*
 * An ad factory that turns a tag, a priority and an AdHolder payload into a request. Tags 1655 to
 * 1659 wrap the held item in a FullscreenAd whose media is a newly created scene. Tags 1651 and
 * 1660 build a BannerAd with an asset attached. All other tags, and 1651 below priority 1, go to
 * the base factory.
 */
package app.game.screen;

import app.base.engine.ads.AdHolder;
import ads.mediation.core.AdItem;
import ads.mediation.impl.AdFactory;
import ads.mediation.impl.BannerAd;
import ads.mediation.impl.FullscreenAd;
import ads.mediation.impl.IndexedAd;
import ads.mediation.impl.ItemAd;
import ads.mediation.impl.LabelledAd;
import ads.mediation.impl.LoadedAd;
import app.engine.core.AppBase;
import app.scroll.AppNode;
import app.scene2.ElementParams;
import app.scene3.BaseScene2;
import app.scene3.LevelSelectScene;
import app.scene3.MoreGamesScene;
import app.scene3.PurchaseProductScene;
import app.base.engine.social.SocialClient;
import app.text.label.FixedTextLabel;

public class RequestFactory extends AdFactory
{
	public RequestFactory( final AppBase app )
	{
		super( app );
	}

	@Override
	protected Object createAdKind( final int tag, final int priority, final Object payload )
	{
		final AppNode host = this.getLayout();

		switch ( tag )
		{
			case 1655:
			{
				// The payload must be an AdHolder whose item has the cast type, or a
				// ClassCastException is thrown; the same holds in each case below.
				final ItemAd ad = ( ItemAd ) ( ( AdHolder ) payload ).getItem();

				final BaseScene2 scene = ( ( PurchaseProductScene ) this.getLayout().createScene( 530 , 1 , PurchaseProductScene.argsFor( ad.getBounds() ) ) );
				final FullscreenAd request = new FullscreenAd( this, tag, priority, ad );
				request.setMedia( scene );

				return request;
			}

			case 1656:
			{
				final IndexedAd ad = ( IndexedAd ) ( ( AdHolder ) payload ).getItem();

				final BaseScene2 scene = ( LevelSelectScene ) this.getLayout().createScene( 531 , 0 , LevelSelectScene.createArgsForLevel( ad.getCount() ) );
				final FullscreenAd request = new FullscreenAd( this, tag, priority, ad );
				request.setMedia( scene );

				return request;
			}

			case 1657:
			{
				final LabelledAd ad = ( LabelledAd ) ( ( AdHolder ) payload ).getItem();

				final BaseScene2 scene = ( BaseScene2 ) this.getLayout().createScene( 532 , 0 , MoreGamesScene.createDefaultArgs() );
				final FullscreenAd request = new FullscreenAd( this, tag, priority, ad );
				request.setMedia( scene );

				return request;
			}

			case 1658:
			case 1659:
			{
				final AdItem ad = ( ( AdHolder ) payload ).getItem();

				final BaseScene2 scene = ( BaseScene2 ) this.getLayout().createScene( 519 , 0 , MoreGamesScene.createDefaultArgs() );
				final FullscreenAd request = new FullscreenAd( this, tag, priority, ad );

				// Only the 1658 and 1659 case calls prepare on its scene before attaching it.
				scene.prepare();
				request.setMedia( scene );

				return request;
			}

			case 1651:
			{
				final LabelledAd ad = ( LabelledAd ) ( ( AdHolder ) payload ).getItem();

				// Priority 2 and above gives no request, and priority 1 builds a text banner
				// labelled from the ad.
				if ( priority >= 2 )
				{
					return null;
				}

				if ( priority == 1 )
				{
					final BannerAd request = new BannerAd( this, tag, priority, ad );

					final ElementParams params = new ElementParams( new FixedTextLabel( ad.getSource() ), host.getHandle( 4 ) );
					params.label = ad.getLabel();

					request.setAsset( 13 , params );

					return request;
				}

				return super.createAdKind( tag, priority, payload );
			}

			case 1660:
			{
				final LoadedAd ad = ( LoadedAd ) ( ( AdHolder ) payload ).getItem();
				final BannerAd request = new BannerAd( this, tag, priority, ad );

				final SocialClient client = ad.getMeta();
				// The client's id picks the asset slot. The entries AdvertScreenController adds
				// under 1660 come only from clients whose id is not -1.
				request.setAsset( client.getId() , ElementParams.wrap( client ) );

				return request;
			}
		}

		return super.createAdKind( tag, priority, payload );
	}
}
